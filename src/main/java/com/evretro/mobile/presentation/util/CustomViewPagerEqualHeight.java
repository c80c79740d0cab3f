/*
 * A ViewPager as tall as its tallest page, so every page gets the same height and the pager does
 * not jump while swiping. Paging by touch can be turned off with disableScroll.
 */
package com.evretro.mobile.presentation.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPagerEqualHeight extends ViewPager {

    /**
     * When true, both touch handlers return false, so the pager neither takes a gesture from its
     * pages nor pages on swipe.
     */
    private boolean mDisable;

    public CustomViewPagerEqualHeight(Context context) {
        super(context);
    }

    public CustomViewPagerEqualHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void disableScroll(boolean disable) {
        mDisable = disable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // Only an unbounded or capped height is worked out here; an EXACTLY height from the parent
        // passes through unchanged.
        if (mode == MeasureSpec.UNSPECIFIED || mode == MeasureSpec.AT_MOST) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Each page is measured with unlimited height so it reports its full content
                // height: pages of 120 and 300 px give 300.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            if (mode == MeasureSpec.AT_MOST) {
                // Under AT_MOST the tallest page is capped at the parent's limit, so 300 with a
                // 250 limit gives 250.
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            // Passed on as EXACTLY so the pager takes this height; with no children it stays 0.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !mDisable && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !mDisable && super.onTouchEvent(ev);
    }
}
