/*
 * Locates the views of the item_select_location layout and hands them to
 * ItemSelectLocationBinding. Slot 0 is the root container, found by its tag; slots 1 to 7 are
 * found through the id-to-slot table built in the static block. No binding expressions or
 * variables exist, so dirty-flag handling only tracks whether the first pass has run.
 * executeBindings simply clears that flag.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evretro.mobile.R;

public class ItemSelectLocationBindingImpl extends ItemSelectLocationBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Example: R.id.text_view_name maps
        // to 1, so bindings[1] becomes textViewName in the super call.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.text_view_name, 1);
        sViewsWithIds.put(R.id.toggle_button_favorite, 2);
        sViewsWithIds.put(R.id.text_view_location_address, 3);
        sViewsWithIds.put(R.id.text_view_location_distance, 4);
        sViewsWithIds.put(R.id.text_view_location_open_time, 5);
        sViewsWithIds.put(R.id.location_timing, 6);
        sViewsWithIds.put(R.id.button_order_here, 7);
    }

    public ItemSelectLocationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: 0 for the root and 1 to 7 for the ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemSelectLocationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.evretro.mobile.widgets.location.LocationTiming) bindings[6]
            , (com.evretro.mobile.presentation.widget.IntroRegularTextView) bindings[3]
            , (com.evretro.mobile.presentation.widget.IntroRegularTextView) bindings[4]
            , (com.evretro.mobile.presentation.widget.IntroSemiBoldTextView) bindings[5]
            , (com.evretro.mobile.presentation.widget.IntroBoldTextView) bindings[1]
            , (android.widget.ToggleButton) bindings[2]
            );
        // Only the root's tag is cleared, because it is the only view mapBindings located by tag;
        // the others were found by id.
        this.constraintLayoutContainer.setTag(null);
        setRootTag(root);
        // Sets the single flag so hasPendingBindings reports true until the first executeBindings
        // runs.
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
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change can ever require a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view depends on any variable, so running bindings only needs to mark the pass as
            // done.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
