/*
 * Sets the Open Sans Bold font on a text view at construction. Each constructor calls init once
 * super has read the XML attributes.
 */
package com.evretro.mobile.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.evretro.mobile.R;

/**
 * TextView drawn in the opensans_bold font.
 */
public class OpenSansBoldTextView extends AppCompatTextView {

    public OpenSansBoldTextView(Context context) {
        super(context);
        init(context);
    }

    public OpenSansBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OpenSansBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The layout editor preview runs in edit mode; the font is not loaded there and the
        // default typeface remains.
        if (isInEditMode()) {
            return;
        }
        // The style of the existing typeface is reapplied on top of the new font, so textStyle
        // still takes effect; null gives style 0.
        setTypeface(ResourcesCompat.getFont(context, R.font.opensans_bold), getTypeface() != null ? getTypeface().getStyle() : 0);
    }
}
