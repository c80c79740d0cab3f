/*
 * Fills the view fields of FragmentCcpaCompalinceDialogBinding from the inflated
 * fragment_ccpa_compalince_dialog layout: mapBindings puts the root into slot 0 through its layout
 * tag and each field's view into its slot through the ids listed in sViewsWithIds. No variables
 * are bound, so executeBindings only clears the dirty flag.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.widget.Button;
import android.widget.LinearLayout;
import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;
import com.evretro.mobile.presentation.widget.IntroRegularTextView;

public class FragmentCcpaCompalinceDialogBindingImpl extends FragmentCcpaCompalinceDialogBinding {

    /**
     * Left null, so mapBindings places every non-root view through sViewsWithIds alone.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Keys are view ids and values are slots in the bindings array; slot 0 holds the root, so
        // the slots here run from 1 to 6.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ccpa_point1, 1);
        sViewsWithIds.put(R.id.ccpa_point2, 2);
        sViewsWithIds.put(R.id.linear_layout_step1, 3);
        sViewsWithIds.put(R.id.linear_layout_step2, 4);
        sViewsWithIds.put(R.id.start_order_button, 5);
        sViewsWithIds.put(R.id.title_text, 6);
    }

    public FragmentCcpaCompalinceDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 7 is the highest slot, 6, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentCcpaCompalinceDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed fields. A view whose type differs from its cast throws
        // ClassCastException here.
        super(bindingComponent, root, 0
            , (IntroRegularTextView) bindings[1]
            , (IntroRegularTextView) bindings[2]
            , (LinearLayout) bindings[3]
            , (LinearLayout) bindings[4]
            , (Button) bindings[5]
            , (IntroBoldTextView) bindings[6]
            );
        // Tags the root view with this binding, so looking the binding up from that view later
        // finds this instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flags change under this object's lock, so a write on one thread is seen by a check
        // on another.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero flag means a rebind is pending: 0x1 after invalidateAll gives true, and 0
        // after executeBindings gives false.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id is accepted, the value is dropped and true is returned.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Resetting to 0 makes hasPendingBindings return false until invalidateAll runs again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
