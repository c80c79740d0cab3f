package com.evretro.mobile.presentation.widget;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityManager;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.evretro.mobile.R;

/**
 * TextView drawn in the fontfabric_intro_regular font. A link span handed to setClickableSpan is
 * also run when the whole view is clicked while touch exploration is on, since a screen reader
 * user clicks the view rather than the span inside its text.
 */
public class IntroRegularTextView extends AppCompatTextView {

    private ClickableSpan clickableSpan;

    public IntroRegularTextView(Context context) {
        super(context);
        init(context);
    }

    public IntroRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IntroRegularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (isInEditMode()) {
            return;
        }
        setTypeface(ResourcesCompat.getFont(context, R.font.fontfabric_intro_regular), getTypeface() != null ? getTypeface().getStyle() : 0);
    }

    public ClickableSpan getClickableSpan() {
        return clickableSpan;
    }

    public void setClickableSpan(ClickableSpan clickableSpan) {
        this.clickableSpan = clickableSpan;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        AccessibilityManager manager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (clickableSpan != null && manager != null && manager.isTouchExplorationEnabled()) {
            clickableSpan.onClick(this);
            return true;
        }
        return handled;
    }
}
