/*
 * The full-width variant of ProgressButton (text, or a spinner while loading) used by the offer
 * interstitial.
 */
package com.evretro.mobile.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;

public class WideProgressButton extends ProgressButton {

    public WideProgressButton(Context context) {
        super(context);
    }

    public WideProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WideProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
