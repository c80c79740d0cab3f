/*
 * Fills the view fields of RecyclerRecentFavouriteTileBinding from the inflated
 * recycler_recent_favourite_tile layout: mapBindings puts the root into slot 0 through its layout
 * tag and each field's view into its slot through the ids listed in sViewsWithIds. The variables
 * are stored; a tap on the favourites or recents half reaches the listener with that section's
 * name.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.widget.ImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.evretro.mobile.R;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.presentation.adapter.HomeQuickOrderAdapter;
import com.evretro.mobile.presentation.widget.IntroSemiBoldTextView;

/**
 * Wires a two-half quick-order tile whose only behaviour is click handling. The setters store a
 * variable, OR in its dirty bit, announce the change and request a rebind. executeBindings
 * snapshots those bits and reattaches one click handler to each half. Each handler forwards the
 * clicked view and a section name read from resources to the HomeQuickOrderAdapter listener. Dirty
 * bits are 0x1 for the listener, 0x2 for localeUtil and 0x4 for a full invalidate.
 */
public class RecyclerRecentFavouriteTileBindingImpl extends RecyclerRecentFavouriteTileBinding {
    /**
     * setVariable matches these variable ids, and notifyPropertyChanged announces them when the
     * matching setter runs.
     */
    private static final int BR_onItemClickListener = 15;
    private static final int BR_localeUtil = 10;

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers run 1 to 9 and must agree with the indexes the private constructor reads.
        sViewsWithIds.put(R.id.card_recent_fav, 1);
        sViewsWithIds.put(R.id.favourite_card_view, 2);
        sViewsWithIds.put(R.id.favourite_home, 3);
        sViewsWithIds.put(R.id.favourite_icon, 4);
        sViewsWithIds.put(R.id.favourite_layout, 5);
        sViewsWithIds.put(R.id.recent_card_view, 6);
        sViewsWithIds.put(R.id.recent_home, 7);
        sViewsWithIds.put(R.id.recent_icon, 8);
        sViewsWithIds.put(R.id.recent_layout, 9);
    }

    public RecyclerRecentFavouriteTileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots hold the root at index 0 plus the nine ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private RecyclerRecentFavouriteTileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[1]
            , (CardView) bindings[2]
            , (IntroSemiBoldTextView) bindings[3]
            , (ImageView) bindings[4]
            , (ConstraintLayout) bindings[5]
            , (CardView) bindings[6]
            , (IntroSemiBoldTextView) bindings[7]
            , (ImageView) bindings[8]
            , (ConstraintLayout) bindings[9]
            );
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A full refresh sets only bit 0x4, which clears any pending per-variable bits;
                // any set bit still falls inside the 0x7 mask.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids reach the else branch and return false. A value of the wrong type for a
        // known id throws ClassCastException at the cast.
        if (BR_onItemClickListener == variableId) {
            setOnItemClickListener((HomeQuickOrderAdapter.OnItemClickListener) variable);
        }
        else if (BR_localeUtil == variableId) {
            setLocaleUtil((LocaleUtil) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setOnItemClickListener(@Nullable HomeQuickOrderAdapter.OnItemClickListener onItemClickListener) {
        // The field is written before the dirty bit is set, so the pass that requestRebind
        // schedules reads the new listener.
        this.mOnItemClickListener = onItemClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding hear about the change at once, while the views are only
        // updated on the rebind.
        notifyPropertyChanged(BR_onItemClickListener);
        super.requestRebind();
    }

    public void setLocaleUtil(@Nullable LocaleUtil localeUtil) {
        // Setting localeUtil marks bit 0x2. That bit lies inside the 0x7 mask in executeBindings,
        // so it also reattaches both click handlers.
        this.mLocaleUtil = localeUtil;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR_localeUtil);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared under the lock. A setter that runs during the pass sets
        // fresh bits and requests another pass, so its change is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after only setOnItemClickListener, dirtyFlags is 0x1, and 0x1 & 0x7 is nonzero,
        // so both halves get new handlers. The 0x4 from construction makes the first pass do the
        // same.
        if ((dirtyFlags & 0x7L) != 0) {
            // The final local freezes the listener for these handlers, so a later setter takes
            // effect only after the next pass.
            final HomeQuickOrderAdapter.OnItemClickListener listener = mOnItemClickListener;
            // Each half of the tile hands the listener the name of the account section it opens.
            this.favouriteLayout.setOnClickListener(listener == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The section name is looked up from the clicked view's resources when the
                    // click happens, not when the handler is bound.
                    listener.onQuickOrderViewClick(view, view.getResources().getString(R.string.account_section_favorites));
                }
            });
            // As on the favourites half, a null listener removes the handler rather than leaving
            // an old one attached.
            this.recentLayout.setOnClickListener(listener == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onQuickOrderViewClick(view, view.getResources().getString(R.string.recent_home));
                }
            });
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
