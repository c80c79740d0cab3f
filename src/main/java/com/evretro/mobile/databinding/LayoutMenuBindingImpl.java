/*
 * Fills the view fields of LayoutMenuBinding from the inflated layout_menu layout: mapBindings
 * puts the root into slot 0 through its layout tag and each field's view into its slot through the
 * ids listed in sViewsWithIds; an included layout gets its own binding. No variables are bound, so
 * executeBindings only clears the dirty flag.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.CampaignView;
import com.evretro.mobile.presentation.widget.LocationBottomToolbarView;

/**
 * Besides fourteen views, two slots hold nested bindings built for included layouts. The outer
 * binding keeps references to them, but its own rebind pass touches only its own flag.
 */
public class LayoutMenuBindingImpl extends LayoutMenuBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // sIncludes is null, so mapBindings does not handle the included layouts in slots 5 and 11
        // as includes. Their root views are found by id like any other view and are turned into
        // bindings in the constructor.
        sIncludes = null;
        // Values 1 to 16 are slot indexes read back by position in the super call. Both include
        // ids must stay in this table, or bind would receive null for those slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.campaign_header, 1);
        sViewsWithIds.put(R.id.card_campaign_view, 2);
        sViewsWithIds.put(R.id.fl_offers_collapsed, 3);
        sViewsWithIds.put(R.id.iv_campaign, 4);
        sViewsWithIds.put(R.id.layout_single_bag, 5);
        sViewsWithIds.put(R.id.ll_menu, 6);
        sViewsWithIds.put(R.id.main_layout, 7);
        sViewsWithIds.put(R.id.menu_location_bottom_toolbar, 8);
        sViewsWithIds.put(R.id.menu_recycler, 9);
        sViewsWithIds.put(R.id.menu_splash_image, 10);
        sViewsWithIds.put(R.id.offer_applied, 11);
        sViewsWithIds.put(R.id.offerrewardtitlelayout, 12);
        sViewsWithIds.put(R.id.peek_view_container, 13);
        sViewsWithIds.put(R.id.reward_offer_selected_name, 14);
        sViewsWithIds.put(R.id.reward_offer_type_title, 15);
        sViewsWithIds.put(R.id.scroll_container, 16);
    }

    public LayoutMenuBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is slot 0 for the root plus the sixteen id slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private LayoutMenuBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 5 and 11 are not passed on as views. bind builds the child binding for
        // include_bag_single_preview or recycler_menu_category_offers_applied from the view in
        // that slot, and the result is cast to that layout's binding class. The 0 means no
        // observable fields are watched. Every other cast must match the class of the view with
        // that id, or construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[1]
            , (CardView) bindings[2]
            , (LinearLayout) bindings[3]
            , (CampaignView) bindings[4]
            , (IncludeBagSinglePreviewBinding) bind(bindingComponent, (View) bindings[5], R.layout.include_bag_single_preview)
            , (ConstraintLayout) bindings[6]
            , (FrameLayout) bindings[7]
            , (LocationBottomToolbarView) bindings[8]
            , (RecyclerView) bindings[9]
            , (ImageView) bindings[10]
            , (RecyclerMenuCategoryOffersAppliedBinding) bind(bindingComponent, (View) bindings[11], R.layout.recycler_menu_category_offers_applied)
            , (LinearLayout) bindings[12]
            , (LinearLayout) bindings[13]
            , (TextView) bindings[14]
            , (TextView) bindings[15]
            , (NestedScrollView) bindings[16]
            );
        // Tags the root with this binding. IncludeBagSinglePreviewBindingImpl tags its own root in
        // its own constructor, so each binding is found from a different view.
        setRootTag(root);
        // Schedules a first pass for this binding only; its executeBindings clears its flag and
        // does not call into the child bindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is used; it replaces the all-ones start value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // Looks only at this binding's own flag.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout has no variables, so every id returns true and the value is ignored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so the answer is always false.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag ends the pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
