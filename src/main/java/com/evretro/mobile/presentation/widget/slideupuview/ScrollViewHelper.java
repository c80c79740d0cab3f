/*
 * Estimates how far a scrollable view is from its top edge when sliding upwards, or from its
 * bottom edge otherwise. It handles ScrollView, ListView and RecyclerView, and returns 0 for a
 * null view, a list without children or adapter, or any other view type. The list and recycler
 * estimates treat every row as being as tall as the visible edge child they measure.
 */
package com.evretro.mobile.presentation.widget.slideupuview;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

class ScrollViewHelper
{
    public int getScrollableViewScrollPosition(View scrollableView, boolean isSlidingUpwards) {
        if (scrollableView == null) {
            return 0;
        }

        int scrollPosition = 0;

        if (scrollableView instanceof ScrollView) {
            if (isSlidingUpwards) {
                scrollPosition = scrollableView.getScrollY();
            } else {
                final ScrollView scrollView = (ScrollView) scrollableView;
                final View scrollViewChild = scrollView.getChildAt(0);
                // Remaining distance to scroll down is the content bottom minus the viewport's
                // bottom edge; for example, content bottom 2000, height 800 and scrollY 1000 give
                // 200.
                scrollPosition = (scrollViewChild.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
            }
        } else if (scrollableView instanceof ListView) {
            final ListView listView = (ListView) scrollableView;
            if (listView.getChildCount() > 0) {
                ListAdapter listAdapter = listView.getAdapter();
                if (listAdapter == null) {
                    return 0;
                }
                if (isSlidingUpwards) {
                    View child = listView.getChildAt(0);
                    // Rows above the first visible one are assumed to be as tall as it; for
                    // example, first visible position 3, row height 100 and top -40 give 3*100+40
                    // = 340.
                    scrollPosition = listView.getFirstVisiblePosition() * child.getHeight() - child.getTop();
                } else {
                    View child = listView.getChildAt(listView.getChildCount() - 1);
                    // The last child's overhang past the list's bottom is added to the rows after
                    // the last visible one, each counted at that child's height.
                    scrollPosition = child.getBottom() - listView.getBottom() +
                            (listAdapter.getCount() - listView.getLastVisiblePosition() - 1) * child.getHeight();
                }
            }
        } else if (scrollableView instanceof RecyclerView) {
            final RecyclerView recyclerView = (RecyclerView) scrollableView;
            if (recyclerView.getChildCount() > 0) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter == null) {
                    return 0;
                }
                if (isSlidingUpwards) {
                    final View child = recyclerView.getChildAt(0);
                    // Decorated sizes include item decoration insets, so spacing between rows
                    // counts toward the offset.
                    scrollPosition = recyclerView.getChildLayoutPosition(child) * layoutManager.getDecoratedMeasuredHeight(child) - layoutManager.getDecoratedTop(child);
                } else {
                    final View child = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                    scrollPosition = layoutManager.getDecoratedBottom(child) - recyclerView.getBottom() +
                            (adapter.getItemCount() - 1) * layoutManager.getDecoratedMeasuredHeight(child);
                }
            }
        }
        return scrollPosition;
    }
}
