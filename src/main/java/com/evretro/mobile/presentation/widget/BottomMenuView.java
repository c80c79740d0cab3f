/*
 * One item of the bottom menu (icon over label, as the layout gives them as children or
 * android:text). setmSelected marks it as the current tab: the view and its children take the
 * selected state, so their selector drawables and text colours show it, and accessibility reads
 * it as selected.
 */
package com.evretro.mobile.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

public class BottomMenuView extends LinearLayout {

    private boolean mSelected;

    public BottomMenuView(Context context) {
        this(context, null);
    }

    public BottomMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);
    }

    public void setmSelected(boolean selected) {
        mSelected = selected;
        setSelected(selected);
    }

    public boolean ismSelected() {
        return mSelected;
    }
}
