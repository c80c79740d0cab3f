/*
 * Button with a checked state (one tip amount of a row): setChecked/toggle change the
 * state_checked drawable state, so a selector background shows which one is picked.
 */
package com.evretro.mobile.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatButton;

/**
 * setChecked is the only writer of mChecked in this class, and toggle goes through it, so the
 * flag, the selected state and the drawable state change together.
 */
public class EvretroCheckableButton extends AppCompatButton implements Checkable {

    /**
     * Single-entry array that is merged into the drawable state whenever the button is checked.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean mChecked;

    public EvretroCheckableButton(Context context) {
        super(context);
    }

    public EvretroCheckableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EvretroCheckableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        // Unchanged values skip the refresh. Selected state mirrors the flag, so backgrounds keyed
        // on state_selected follow it as well as state_checked ones.
        if (mChecked != checked) {
            mChecked = checked;
            setSelected(checked);
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is asked for so mergeDrawableStates has room to append state_checked to
        // the array the superclass builds.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
