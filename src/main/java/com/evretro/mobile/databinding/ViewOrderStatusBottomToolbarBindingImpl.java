/*
 * Concrete binding for the order status bottom toolbar layout. The root RelativeLayout takes slot
 * 0 and three views looked up by id take slots 1 to 3, and the constructor passes these slots to
 * the superclass fields. The layout has no variables, observed fields or binding expressions. As a
 * result, invalidateAll only sets the dirty flag and executeBindings only clears it.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evretro.mobile.R;

public class ViewOrderStatusBottomToolbarBindingImpl extends ViewOrderStatusBottomToolbarBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is left for the root, and the three child views are found by id.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.order_status_bottom_toolbar_image_view, 1);
        sViewsWithIds.put(R.id.order_status_bottom_toolbar_text_view, 2);
        sViewsWithIds.put(R.id.order_status_bottom_toolbar_change_button, 3);
    }

    public ViewOrderStatusBottomToolbarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots cover indices 0 to 3; the highest index used is 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ViewOrderStatusBottomToolbarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.evretro.mobile.presentation.widget.IntroBoldTextView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.evretro.mobile.presentation.widget.IntroRegularTextView) bindings[2]
            );
        // Only the root's binding tag is cleared; the other views were located by id.
        this.orderStatusBottomToolbarLayout.setTag(null);
        setRootTag(root);
        // Starts with a pending pass even though that pass changes no views.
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
            return false;
        }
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
        // No view depends on bound data, so a pass only resets the flag, which makes
        // hasPendingBindings return false afterwards.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
