/*
 * LinearLayoutManager that remembers the position it was last asked to scroll to, so a listener
 * can read the card a snapping scroll will end on (getTargetIndex) while the scroll is still
 * settling.
 */
package com.evretro.mobile.presentation.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SnapToPosLinearLayoutManager extends LinearLayoutManager {

    private int mTargetIndex;

    public SnapToPosLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public int getTargetIndex() {
        return mTargetIndex;
    }

    @Override
    public void scrollToPosition(int position) {
        mTargetIndex = position;
        super.scrollToPosition(position);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        mTargetIndex = position;
        super.smoothScrollToPosition(recyclerView, state, position);
    }
}
