/*
 * Concrete binding for the pickup/delivery switching layout. A single mapBindings walk fills a
 * seven-slot array, using a static table that maps each view id to a slot. The constructor then
 * passes the array entries to the abstract parent's fields. The layout has no variables or
 * observed fields. Invalidation and execution only toggle a dirty bit, so no view is ever updated
 * from here.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evretro.mobile.R;

public class ActivityPickupDeliverySwitchingBindingImpl extends ActivityPickupDeliverySwitchingBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Example: constraint_layout_container maps to slot 1, so bindings[1] becomes
        // constraintLayoutContainer. Slot 0 is reserved for the root.
        sViewsWithIds.put(R.id.constraint_layout_container, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.image_view_back, 3);
        sViewsWithIds.put(R.id.text_view_header_title, 4);
        sViewsWithIds.put(R.id.image_view_close, 5);
        sViewsWithIds.put(R.id.nav_host_fragment, 6);
    }

    public ActivityPickupDeliverySwitchingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 7 is the root plus the six ids registered above. Adding an id to the table
        // without raising this count would place it outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityPickupDeliverySwitchingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root, goes into the coordinatorLayout field. No separate root field is kept,
        // unlike a layout whose root has no id.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (androidx.fragment.app.FragmentContainerView) bindings[6]
            , (com.evretro.mobile.presentation.widget.IntroBoldTextView) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            );
        // Clears the root view's plain tag. The binding is then recorded on the root by
        // setRootTag.
        this.coordinatorLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Narrows the initial all-ones mask to bit 1 and then schedules a rebind.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction or invalidateAll until executeBindings resets the flag.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Initial mask with every bit set, so the binding reports pending work before the
     * constructor's invalidateAll runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
