/*
 * Sets the Open Sans Regular font on a text view when it is created. All constructors call init
 * after super has applied the layout attributes.
 */
package com.evretro.mobile.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.evretro.mobile.R;

/**
 * TextView drawn in the opensans_regular font.
 */
public class OpenSansRegularTextView extends AppCompatTextView {

    public OpenSansRegularTextView(Context context) {
        super(context);
        init(context);
    }

    public OpenSansRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OpenSansRegularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Skipped in edit mode, so the layout editor preview keeps the default typeface without
        // loading the font.
        if (isInEditMode()) {
            return;
        }
        // The new font takes the style bits of the current typeface, so bold or italic from
        // textStyle is kept; with none, style 0 is normal.
        setTypeface(ResourcesCompat.getFont(context, R.font.opensans_regular), getTypeface() != null ? getTypeface().getStyle() : 0);
    }
}
