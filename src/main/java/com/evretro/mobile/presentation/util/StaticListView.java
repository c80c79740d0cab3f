/*
 * A list view that does not scroll by itself: it is measured as tall as all its rows, so it can
 * sit inside a scrolling screen and show every row.
 */
package com.evretro.mobile.presentation.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class StaticListView extends ListView {

    public StaticListView(Context context) {
        super(context);
    }

    public StaticListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StaticListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest height a measure spec can carry, so every row gets measured.
        int allRowsHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, allRowsHeightSpec);
    }
}
