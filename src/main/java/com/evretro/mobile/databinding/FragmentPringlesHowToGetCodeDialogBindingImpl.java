/*
 * Fills the view fields of FragmentPringlesHowToGetCodeDialogBinding from the inflated
 * fragment_pringles_how_to_get_code_dialog layout: mapBindings puts the root into slot 0 through
 * its layout tag and each field's view into its slot through the ids listed in sViewsWithIds. No
 * variables are bound, so executeBindings only clears the dirty flag.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.widget.ImageView;
import android.widget.TextView;
import com.evretro.mobile.R;

/**
 * Concrete binding for the dialog layout; it has no variables and no observed fields, so
 * mDirtyFlags is the only state it keeps itself.
 */
public class FragmentPringlesHowToGetCodeDialogBindingImpl extends FragmentPringlesHowToGetCodeDialogBinding {

    /**
     * Null because the layout has no included layouts that need slots of their own.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each put maps a view id to its slot in the array that mapBindings returns; slot 0
        // belongs to the root, so these run from 1 to 6.
        sViewsWithIds.put(R.id.filter_amenities_close_button, 1);
        sViewsWithIds.put(R.id.pringles_how_to_get_code, 2);
        sViewsWithIds.put(R.id.pringles_terms_text, 3);
        sViewsWithIds.put(R.id.text_point1, 4);
        sViewsWithIds.put(R.id.text_point2, 5);
        sViewsWithIds.put(R.id.text_point3, 6);
    }

    public FragmentPringlesHowToGetCodeDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 7 is the root's slot 0 plus the six id slots; for example, the view with id
        // text_point2 lands in bindings[5].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentPringlesHowToGetCodeDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields; bindings[1] becomes the ImageView field and
        // slots 2 to 6 fill the five TextView fields in that order.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            );
        // Lets the binding be found again from the root view.
        setRootTag(root);
        // The field initializer has just set mDirtyFlags to all ones; this sets it to 1 and
        // schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Every read and write of mDirtyFlags happens under this same monitor.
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
