/*
 * Fills the view fields of SearchLocationEmptyFavouritesStateBinding from the inflated
 * search_location_empty_favourites_state layout: mapBindings puts the root into slot 0 through its
 * layout tag and each field's view into its slot through the ids listed in sViewsWithIds. No
 * variables are bound, so executeBindings only clears the dirty flag.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.widget.Button;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;
import com.evretro.mobile.presentation.widget.IntroRegularTextView;

/**
 * Gives the empty-favourites state of location search six typed view fields, a Guideline among
 * them, and no variables. The public constructor lets mapBindings fill an array from the root's
 * layout tag and the static id table. The private constructor casts slots 1 to 6 in the
 * superclass's parameter order. Tagging the root and setting the dirty bit schedules a single
 * executeBindings pass, which only clears that bit.
 */
public class SearchLocationEmptyFavouritesStateBindingImpl extends SearchLocationEmptyFavouritesStateBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Ids sit in the same order as the superclass parameters, numbered from 1 because slot 0
        // holds the root.
        sViewsWithIds.put(R.id.fav_empty_layout, 1);
        sViewsWithIds.put(R.id.guideline, 2);
        sViewsWithIds.put(R.id.iv_fav, 3);
        sViewsWithIds.put(R.id.log_in_btn, 4);
        sViewsWithIds.put(R.id.tv_favourites_message, 5);
        sViewsWithIds.put(R.id.tv_title, 6);
    }

    public SearchLocationEmptyFavouritesStateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root plus the six ids listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private SearchLocationEmptyFavouritesStateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The Guideline in slot 2 is handed over as a field like any visible view.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[1]
            , (Guideline) bindings[2]
            , (ImageView) bindings[3]
            , (Button) bindings[4]
            , (IntroRegularTextView) bindings[5]
            , (IntroBoldTextView) bindings[6]
            );
        setRootTag(root);
        // The binding starts dirty, so the base class queues a first pass right after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Writing 0x1 under the lock keeps it ordered against the read in
                // hasPendingBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero flag means a pass is still owed, and this answers true until
            // executeBindings resets it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No id is checked, so every call reports success without changing anything.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero local fields means there is never an observed change to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so a pass only clears the flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
