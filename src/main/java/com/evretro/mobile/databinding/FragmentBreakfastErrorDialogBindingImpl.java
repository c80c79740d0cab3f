/*
 * Fills the view fields of FragmentBreakfastErrorDialogBinding from the inflated
 * fragment_breakfast_error_dialog layout: mapBindings puts the root into slot 0 through its layout
 * tag and each field's view into its slot through the ids listed in sViewsWithIds. No variables
 * are bound, so executeBindings only clears the dirty flag.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.widget.Button;
import android.widget.ImageButton;
import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.IntroBlackTextView;
import com.evretro.mobile.presentation.widget.IntroRegularTextView;

public class FragmentBreakfastErrorDialogBindingImpl extends FragmentBreakfastErrorDialogBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers for the four view ids; the private constructor reads bindings[1] to
        // bindings[4] in this order, so a change here needs the same change there.
        sViewsWithIds.put(R.id.btn_order_lunch, 1);
        sViewsWithIds.put(R.id.iv_close_dialog, 2);
        sViewsWithIds.put(R.id.tv_dialog_error_msg, 3);
        sViewsWithIds.put(R.id.tv_dialog_title, 4);
    }

    public FragmentBreakfastErrorDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: index 0 for the root and 1 to 4 for the ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentBreakfastErrorDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 says no observable fields are watched, and a cast throws ClassCastException if a
        // layout view's type changes.
        super(bindingComponent, root, 0
            , (Button) bindings[1]
            , (ImageButton) bindings[2]
            , (IntroRegularTextView) bindings[3]
            , (IntroBlackTextView) bindings[4]
            );
        // Stores this binding as the root's tag, which is how it is later looked up from the view.
        setRootTag(root);
        // Sets the dirty bit and asks for a rebind, so hasPendingBindings reports true until that
        // rebind runs.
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
            // Any set bit means a rebind is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored for any id; true is returned regardless.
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
            // Cleared under the same lock that invalidateAll takes, so the two do not interleave
            // on the flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
