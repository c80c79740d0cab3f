/*
 * Keeps a checked flag on an image button and exposes it to its drawable. setChecked and toggle
 * update the flag and request a drawable-state refresh, and onCreateDrawableState then adds
 * state_checked while the flag is set.
 */
package com.evretro.mobile.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * Image button with a checked state that its drawable follows (state_checked). The screens set
 * the state themselves from their click listeners.
 */
public class EvretroCheckableImageButton extends AppCompatImageButton implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean mChecked;

    public EvretroCheckableImageButton(Context context) {
        super(context);
    }

    public EvretroCheckableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EvretroCheckableImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        // Nothing happens when the value is unchanged; selected state is left alone, so only
        // state_checked selectors react here.
        if (mChecked != checked) {
            mChecked = checked;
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
        // The extra slot leaves space for mergeDrawableStates to add state_checked after the
        // states the superclass fills in.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
