/*
 * Fills the view fields of RecyclerItemPickupmethodSwitcherBinding from the inflated
 * recycler_item_pickupmethod_switcher layout: mapBindings puts the root into slot 0 through its
 * layout tag and each field's view into its slot through the ids listed in sViewsWithIds. No
 * variables are bound, so executeBindings only clears the dirty flag.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.widget.ImageView;
import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;
import com.evretro.mobile.presentation.widget.IntroRegularTextView;

/**
 * Gives a pickup-method switcher row five typed view fields and no variables. The public
 * constructor passes the root to mapBindings, which returns an array indexed by the slot numbers
 * in the static id table. The private constructor casts each slot to its field type and hands the
 * views to the superclass. Construction then tags the root and marks the binding dirty, so the
 * base class later runs one executeBindings pass, and that pass only clears the flag.
 */
public class RecyclerItemPickupmethodSwitcherBindingImpl extends RecyclerItemPickupmethodSwitcherBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id maps to the index its view takes in the bindings array, and index 0 is left for
        // the root, so the numbers start at 1.
        sViewsWithIds.put(R.id.pick_up_logo, 1);
        sViewsWithIds.put(R.id.text_pickup, 2);
        sViewsWithIds.put(R.id.text_pickup_status, 3);
        sViewsWithIds.put(R.id.text_pickup_status_hint, 4);
        sViewsWithIds.put(R.id.view_line2, 5);
    }

    public RecyclerItemPickupmethodSwitcherBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 6 is one root slot plus the five ids above, and it must grow whenever an id
        // with a higher index is added.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private RecyclerItemPickupmethodSwitcherBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts run once, at construction: a layout view of another type than the one cast
        // here throws ClassCastException right away.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (IntroBoldTextView) bindings[2]
            , (IntroBoldTextView) bindings[3]
            , (IntroRegularTextView) bindings[4]
            , (View) bindings[5]
            );
        setRootTag(root);
        // Construction ends marked dirty, so hasPendingBindings reports true until the scheduled
        // executeBindings pass clears the bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only dirty bit this class sets.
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
        // Any id and value is reported as set, yet nothing is stored and no view changes.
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
            // There are no views to update, so clearing the flag under the same lock as
            // invalidateAll is the whole pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
