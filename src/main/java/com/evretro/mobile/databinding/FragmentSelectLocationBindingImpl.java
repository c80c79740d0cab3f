/*
 * Finds the views of the select-location layout, passes sixteen of them to the parent's fields and
 * keeps the CoordinatorLayout root privately. It has no variables, observed fields or expressions,
 * so executeBindings only clears the dirty flag that the constructor's invalidateAll sets. The
 * rebind that call requests therefore changes no view, and hasPendingBindings stays true only
 * until that pass runs.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;

public class FragmentSelectLocationBindingImpl extends FragmentSelectLocationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids map to indices 1 to 16. Index 0 is the root, which is not listed and is taken from
        // the array directly in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rl_filters, 1);
        sViewsWithIds.put(R.id.tv_filters_applied_qty, 2);
        sViewsWithIds.put(R.id.tv_filters_applied, 3);
        sViewsWithIds.put(R.id.locationMapAppBar, 4);
        sViewsWithIds.put(R.id.view_semi_transparent_background, 5);
        sViewsWithIds.put(R.id.float_action_button_map_navigation, 6);
        sViewsWithIds.put(R.id.constraint_layout_bottom_sheet, 7);
        sViewsWithIds.put(R.id.view_blue_divider, 8);
        sViewsWithIds.put(R.id.relative_layout_search, 9);
        sViewsWithIds.put(R.id.image_view_search, 10);
        sViewsWithIds.put(R.id.auto_complete_text_view_search, 11);
        sViewsWithIds.put(R.id.image_view_cancel, 12);
        sViewsWithIds.put(R.id.button_filter_amenities, 13);
        sViewsWithIds.put(R.id.blank_view, 14);
        sViewsWithIds.put(R.id.tab_layout_locations, 15);
        sViewsWithIds.put(R.id.view_pager_locations, 16);
    }
    /**
     * The root CoordinatorLayout, held here because the parent declares no field for it.
     */
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public FragmentSelectLocationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 17 slots, indices 0 to 16, one more than the largest index in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentSelectLocationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.AutoCompleteTextView) bindings[11]
            , (android.view.View) bindings[14]
            , (android.widget.Button) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[6]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[10]
            , (com.evretro.mobile.widgets.appbar.LocationMapAppBar) bindings[4]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.google.android.material.tabs.TabLayout) bindings[15]
            , (com.evretro.mobile.presentation.widget.IntroRegularTextView) bindings[3]
            , (com.evretro.mobile.presentation.widget.IntroSemiBoldTextView) bindings[2]
            , (android.view.View) bindings[8]
            , (androidx.viewpager2.widget.ViewPager2) bindings[16]
            , (android.view.View) bindings[5]
            );
        // Slot 0 is cast to CoordinatorLayout, so if the layout's root is any other type,
        // construction fails with a ClassCastException.
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Only the root has its tag cleared, since views 1 to 16 are all reached through
        // sViewsWithIds.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after all fields are set; it sets flag 0 and requests the rebind.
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
        // Every variable id is reported as set although nothing is stored, because this binding
        // declares no variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags is all that is needed, and it makes hasPendingBindings return false
        // afterwards.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
