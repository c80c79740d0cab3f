/*
 * Fills the view fields of FragmentNearbyFavListBinding from the inflated fragment_nearby_fav_list
 * layout: mapBindings puts the root into slot 0 through its layout tag and each field's view into
 * its slot through the ids listed in sViewsWithIds; an included layout gets its own binding. No
 * variables are bound, so executeBindings only clears the dirty flag.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.evretro.mobile.R;

public class FragmentNearbyFavListBindingImpl extends FragmentNearbyFavListBinding {

    /**
     * Null: the two included empty-state layouts are reached by id through sViewsWithIds instead.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 and 3 are roots of included layouts and are bound rather than cast in the
        // constructor; slots 2, 4 and 5 are plain views.
        sViewsWithIds.put(R.id.fav_empty_view, 1);
        sViewsWithIds.put(R.id.main_scroll_view, 2);
        sViewsWithIds.put(R.id.nearby_empty_view, 3);
        sViewsWithIds.put(R.id.offset_view, 4);
        sViewsWithIds.put(R.id.rv_locations, 5);
    }

    public FragmentNearbyFavListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root at 0 and ids at 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentNearbyFavListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each bind call builds a child binding for the layout named by its R.layout id. Slot 1
        // becomes a SearchLocationEmptyFavouritesStateBinding and slot 3 a
        // SearchLocationNearbyEmptyStateBinding, while slot 4 is kept as a plain View.
        super(bindingComponent, root, 0
            , (SearchLocationEmptyFavouritesStateBinding) bind(bindingComponent, (View) bindings[1], R.layout.search_location_empty_favourites_state)
            , (NestedScrollView) bindings[2]
            , (SearchLocationNearbyEmptyStateBinding) bind(bindingComponent, (View) bindings[3], R.layout.search_location_nearby_empty_state)
            , (View) bindings[4]
            , (RecyclerView) bindings[5]
            );
        // Records this binding on the root view's tag.
        setRootTag(root);
        // Sets the flags to 0x1 and requests a rebind.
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
        // Nonzero flags mean a rebind is still due.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id is accepted and true is returned; the value is not kept.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Reports no change, since zero fields are observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Resets the flags only; the two child bindings are left alone.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
