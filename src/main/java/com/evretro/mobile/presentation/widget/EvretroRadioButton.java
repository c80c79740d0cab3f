/*
 * Segment button of a two-way switch (rewards/offers, meals/locations): checked and selected go
 * together, so the selected-state drawables of the layout show whichever of the two the screen
 * sets.
 */
package com.evretro.mobile.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public class EvretroRadioButton extends AppCompatRadioButton {

    public EvretroRadioButton(Context context) {
        super(context);
    }

    public EvretroRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EvretroRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (isSelected() != checked) {
            super.setSelected(checked);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (isChecked() != selected) {
            super.setChecked(selected);
        }
    }
}
