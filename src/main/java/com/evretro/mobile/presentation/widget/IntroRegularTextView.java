package com.evretro.mobile.presentation.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.evretro.mobile.R;

/**
 * TextView drawn in the fontfabric_intro_regular font.
 */
public class IntroRegularTextView extends AppCompatTextView {

    /**
     * The link inside the text that an accessibility click on the whole view runs, since a
     * screen reader cannot tap a span.
     */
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
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        if (action == AccessibilityNodeInfo.ACTION_CLICK && clickableSpan != null) {
            clickableSpan.onClick(this);
            return true;
        }
        return super.performAccessibilityAction(action, arguments);
    }
}
