/*
 * Binds a fixed layout of a container, two images and two labels that has no variables or
 * expressions, so the binding holds only view references and tracks whether a first bind is still
 * pending. The public constructor maps the inflated views into a five-slot array, and the private
 * constructor casts them into the superclass fields. invalidateAll then sets the single dirty bit,
 * and executeBindings does nothing but clear it.
 */
package com.evretro.mobile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class BagOrderSwitcherBindingImpl extends BagOrderSwitcherBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root container, which has no entry here. The four ids fill slots 1 to 4,
        // which must stay below the count of 5 passed to mapBindings.
        sViewsWithIds.put(com.evretro.mobile.R.id.image_view_icon, 1);
        sViewsWithIds.put(com.evretro.mobile.R.id.image_view_arrow, 2);
        sViewsWithIds.put(com.evretro.mobile.R.id.intro_bold_text_view_label, 3);
        sViewsWithIds.put(com.evretro.mobile.R.id.intro_semi_bold_text_view_value, 4);
    }

    public BagOrderSwitcherBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private BagOrderSwitcherBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass constructor's parameter order, not slot order, so slot 2
        // is passed before slot 1. The local field count of 0 means nothing is observed.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (com.evretro.mobile.presentation.widget.IntroBoldTextView) bindings[3]
            , (com.evretro.mobile.presentation.widget.IntroSemiBoldTextView) bindings[4]
            );
        // Clears the root container's tag once mapping is done; setRootTag then stores this
        // binding on the root so it can be looked up from the view.
        this.constraintLayoutContainer.setTag(null);
        setRootTag(root);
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
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
