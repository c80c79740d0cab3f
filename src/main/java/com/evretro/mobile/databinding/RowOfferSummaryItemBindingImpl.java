/*
 * Fills the view fields of RowOfferSummaryItemBinding from the inflated row_offer_summary_item
 * layout: mapBindings puts the root into slot 0 through its layout tag and each field's view into
 * its slot through the ids listed in sViewsWithIds. No variables are bound, so executeBindings
 * only clears the dirty flag.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.evretro.mobile.R;

/**
 * Gives an offer summary row nine typed view fields and no variables. mapBindings gathers the root
 * and the nine listed views into one array by slot index. The private constructor casts those
 * slots to ConstraintLayout, LinearLayout, TextView and ImageView fields in the superclass's
 * parameter order. Construction tags the root and marks the row dirty. The scheduled
 * executeBindings pass then only resets that mark, because no value is bound to any view.
 */
public class RowOfferSummaryItemBindingImpl extends RowOfferSummaryItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each number is the array index the private constructor reads, and 0 is left for the
        // root.
        sViewsWithIds.put(R.id.layout_item_content, 1);
        sViewsWithIds.put(R.id.layout_item_sub_content, 2);
        sViewsWithIds.put(R.id.ll_layout_custom_item, 3);
        sViewsWithIds.put(R.id.offer_item_name_tv, 4);
        sViewsWithIds.put(R.id.offers_item_calories_tv, 5);
        sViewsWithIds.put(R.id.offers_item_image, 6);
        sViewsWithIds.put(R.id.tv_edit, 7);
        sViewsWithIds.put(R.id.tv_swap, 8);
        sViewsWithIds.put(R.id.tv_swap_edit, 9);
    }

    public RowOfferSummaryItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 10 is the root slot plus nine ids, and it has to track the highest index in the
        // table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private RowOfferSummaryItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // If a listed view in the layout has a different type than its cast, construction fails
        // with ClassCastException.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[1]
            , (ConstraintLayout) bindings[2]
            , (LinearLayout) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (ImageView) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[9]
            );
        setRootTag(root);
        // The binding starts dirty, so a caller that checks hasPendingBindings before the first
        // pass sees true.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 exists here, and assigning it overwrites any earlier value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Both writers take the same lock, so this read sees a complete update.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every id is accepted and ignored, so the caller always gets true back.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields, no change notification can trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is all a pass does, and it turns hasPendingBindings false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
