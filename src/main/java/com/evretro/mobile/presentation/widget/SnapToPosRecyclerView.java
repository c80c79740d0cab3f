/*
 * Horizontal card list that always comes to rest on one whole card: a fling moves one card in
 * its direction, and a drag released without a fling settles on the card that shows most.
 */
package com.evretro.mobile.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * fling and the idle scroll state both end in snapTo. mSnapping marks that the next idle state
 * ends a snap, so the idle handler does not start another one.
 */
public class SnapToPosRecyclerView extends RecyclerView {

    /**
     * Set by snapTo just before its smooth scroll and cleared by the idle state that ends it.
     */
    private boolean mSnapping;

    public SnapToPosRecyclerView(Context context) {
        super(context);
    }

    public SnapToPosRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SnapToPosRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        LayoutManager lm = getLayoutManager();
        // With another layout manager or no adapter, the normal fling runs with no snapping.
        if (!(lm instanceof LinearLayoutManager) || getAdapter() == null) {
            return super.fling(velocityX, velocityY);
        }
        LinearLayoutManager manager = (LinearLayoutManager) lm;
        // Only the velocity along the list's axis decides the direction.
        int velocity = manager.getOrientation() == LinearLayoutManager.HORIZONTAL ? velocityX : velocityY;
        int first = manager.findFirstVisibleItemPosition();
        if (first == NO_POSITION) {
            return super.fling(velocityX, velocityY);
        }
        // The first visible card may be partly scrolled off. If first is 3, a forward fling
        // (positive velocity) goes to 4 and a backward one returns to 3. Returning true consumes
        // the fling, so no free momentum scroll follows.
        int target = velocity > 0 ? first + 1 : first;
        snapTo(target);
        return true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            // This idle state ends a snap, so the flag is cleared and nothing more happens;
            // without this check, every snap would trigger another snap.
            if (mSnapping) {
                mSnapping = false;
                return;
            }
            LayoutManager lm = getLayoutManager();
            if (lm instanceof LinearLayoutManager && getAdapter() != null) {
                // Reached when a drag ends with no fling; the list settles on the card showing the
                // most pixels.
                snapTo(mostVisiblePosition((LinearLayoutManager) lm));
            }
        }
    }

    private int mostVisiblePosition(LinearLayoutManager manager) {
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        if (first == NO_POSITION) {
            return NO_POSITION;
        }
        boolean horizontal = manager.getOrientation() == LinearLayoutManager.HORIZONTAL;
        int best = first;
        int bestShown = -1;
        for (int i = first; i <= last; i++) {
            View child = manager.findViewByPosition(i);
            if (child == null) {
                continue;
            }
            // Each child is clipped to the list's bounds. With width 1000, a child at -300..500
            // shows 500 and one at 500..1300 shows 500. The strict > keeps the earlier card on a
            // tie.
            int start = horizontal ? Math.max(child.getLeft(), 0) : Math.max(child.getTop(), 0);
            int end = horizontal ? Math.min(child.getRight(), getWidth()) : Math.min(child.getBottom(), getHeight());
            int shown = end - start;
            if (shown > bestShown) {
                bestShown = shown;
                best = i;
            }
        }
        return best;
    }

    private void snapTo(int position) {
        if (position == NO_POSITION || getAdapter() == null) {
            return;
        }
        // Clamps into 0..count-1, so a forward fling from the last card stays on it. With an empty
        // adapter, the clamp gives 0.
        int target = Math.max(0, Math.min(position, getAdapter().getItemCount() - 1));
        // Set before the scroll starts, so the idle state at its end is recognised as the end of
        // this snap.
        mSnapping = true;
        smoothScrollToPosition(target);
    }
}
