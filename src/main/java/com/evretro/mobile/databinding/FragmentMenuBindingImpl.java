/*
 * Fills the view fields of FragmentMenuBinding from the inflated fragment_menu layout: mapBindings
 * puts the root into slot 0 through its layout tag and each field's view into its slot through the
 * ids listed in sViewsWithIds; an included layout gets its own binding. No variables are bound, so
 * executeBindings only clears the dirty flag.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.LocationBottomToolbarView;

public class FragmentMenuBindingImpl extends FragmentMenuBinding {

    /**
     * This is null even though slot 3 holds an included layout; that view is reached by its id in
     * sViewsWithIds and bound separately in the constructor.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers here run from 1 to 9 and must line up with the cast list in the private
        // constructor.
        sViewsWithIds.put(R.id.card_offers, 1);
        sViewsWithIds.put(R.id.fl_offers_collapsed, 2);
        sViewsWithIds.put(R.id.layout_single_bag, 3);
        sViewsWithIds.put(R.id.menu_location_bottom_toolbar, 4);
        sViewsWithIds.put(R.id.menu_recycler, 5);
        sViewsWithIds.put(R.id.menu_splash_image, 6);
        sViewsWithIds.put(R.id.offerrewardtitlelayout, 7);
        sViewsWithIds.put(R.id.peek_view_container, 8);
        sViewsWithIds.put(R.id.reward_offer_selected_name, 9);
    }

    public FragmentMenuBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 10 is the root slot plus nine id slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentMenuBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observed fields. Slot 3 holds the root view of the included layout, so instead
        // of a cast, bind creates an IncludeBagSinglePreviewBinding for it from
        // include_bag_single_preview; the other slots are plain casts.
        super(bindingComponent, root, 0
            , (CardView) bindings[1]
            , (LinearLayout) bindings[2]
            , (IncludeBagSinglePreviewBinding) bind(bindingComponent, (View) bindings[3], R.layout.include_bag_single_preview)
            , (LocationBottomToolbarView) bindings[4]
            , (RecyclerView) bindings[5]
            , (ImageView) bindings[6]
            , (LinearLayout) bindings[7]
            , (LinearLayout) bindings[8]
            , (TextView) bindings[9]
            );
        // Puts this binding on the root view's tag so it can be fetched back from that view.
        setRootTag(root);
        // Sets the flags to 0x1 in place of the all-ones start value and requests a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the lock: 0x1 before the first rebind gives true, and 0 after it gives
        // false.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts every variable id without storing anything.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so every call reports no change.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The rebind only resets the flags; the included binding in slot 3 is not touched here.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
