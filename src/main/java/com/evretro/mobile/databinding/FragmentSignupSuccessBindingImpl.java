/*
 * Binds a layout whose root is a ScrollView plus six views found by id, with no variables and no
 * expressions, so its binding cycle only tracks whether a rebind is pending. The id table gives
 * each view's slot in the array that mapBindings fills, and the private constructor casts those
 * slots into the views the superclass holds. Construction ends with invalidateAll, which marks the
 * binding dirty and schedules the first pass; executeBindings then only clears the flag.
 */
package com.evretro.mobile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;

public class FragmentSignupSuccessBindingImpl extends FragmentSignupSuccessBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers must match the casts in the private constructor: slot 0 is the root, and
        // slots 1 to 6 come from these ids.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.signup_success_image, 1);
        sViewsWithIds.put(R.id.signup_welcome_text, 2);
        sViewsWithIds.put(R.id.signup_user_name, 3);
        sViewsWithIds.put(R.id.signup_success_info_text_view, 4);
        sViewsWithIds.put(R.id.signup_success_order_food, 5);
        sViewsWithIds.put(R.id.signup_offers_button, 6);
    }
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FragmentSignupSuccessBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root at 0 plus the six id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentSignupSuccessBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (com.evretro.mobile.widgets.buttons.EvretroButton) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single bit 0x1 stands for a full refresh; it replaces the all-ones
                // initializer, which runs before the constructor body.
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
        // No variables exist here, so any id and value are accepted, nothing is stored, and true
        // is returned.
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
            // With nothing to evaluate, a pass only resets the flags, so hasPendingBindings turns
            // false afterwards.
            mDirtyFlags = 0;
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
