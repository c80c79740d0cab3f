package com.evretro.mobile.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Switch that tells its check listener whether the change came from the user's tap
 * (isUserTriggered) or from a setChecked call in code.
 */
public class BetterSwitchCompat extends SwitchCompat {

    private boolean mUserTriggered;

    public BetterSwitchCompat(Context context) {
        super(context);
    }

    public BetterSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BetterSwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        mUserTriggered = true;
        try {
            return super.performClick();
        } finally {
            mUserTriggered = false;
        }
    }

    public boolean isUserTriggered() {
        return mUserTriggered;
    }
}
