/*
 * Fills the locations list binding's fields from a single pass over the view tree, using a fixed
 * table from id to slot. The layout has no variables or observable fields, so the only state is
 * the dirty-flag word. Construction sets it, requestRebind schedules executeBindings, and
 * executeBindings clears it.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evretro.mobile.R;

public class FragmentLocationsListBindingImpl extends FragmentLocationsListBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 6. Slot 0 is the root, which is why mapBindings is asked for 7 entries.
        sViewsWithIds.put(R.id.recycler_view_locations, 1);
        sViewsWithIds.put(R.id.group_empty_state, 2);
        sViewsWithIds.put(R.id.image_view_favorite, 3);
        sViewsWithIds.put(R.id.text_view_empty_state_title, 4);
        sViewsWithIds.put(R.id.text_view_empty_state_description, 5);
        sViewsWithIds.put(R.id.button_enable_permission, 6);
    }
    /**
     * -1L sets every bit, so a pending rebind is reported until executeBindings first runs.
     */
    private long mDirtyFlags = -1L;

    public FragmentLocationsListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns an array of 7 views, indexed as sViewsWithIds says.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentLocationsListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root, bindings[0], is the NestedScrollView passed as mainScrollView, so no separate
        // root field is needed. The other casts must stay aligned with the table: Button is at 6
        // and RecyclerView at 1.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[6]
            , (androidx.constraintlayout.widget.Group) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (androidx.core.widget.NestedScrollView) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (com.evretro.mobile.presentation.widget.IntroRegularTextView) bindings[5]
            , (com.evretro.mobile.presentation.widget.IntroBoldTextView) bindings[4]
            );
        // The root's tag is cleared through mainScrollView once mapping is done.
        this.mainScrollView.setTag(null);
        setRootTag(root);
        // Requests the first rebind. It only clears the flags, because nothing is bound.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Locked because hasPendingBindings and executeBindings touch the same field.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the initial -1L, means a rebind is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // With no variables, every id is accepted and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The layout has no bound variables, so only the dirty flags are cleared.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
