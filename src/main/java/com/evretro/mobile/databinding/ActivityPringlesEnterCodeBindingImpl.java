/*
 * Fills the view fields of ActivityPringlesEnterCodeBinding from the inflated
 * activity_pringles_enter_code layout: mapBindings puts the root into slot 0 through its layout
 * tag and each field's view into its slot through the ids listed in sViewsWithIds. No variables
 * are bound, so executeBindings only clears the dirty flag.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.CodeEntryView;

/**
 * Extends the generated ActivityPringlesEnterCodeBinding, whose constructor takes the twenty views
 * in slot order.
 */
public class ActivityPringlesEnterCodeBindingImpl extends ActivityPringlesEnterCodeBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Twenty ids fill slots 1 to 20: slot 11 is the code entry widget and slots 4 to 10 are
        // ConstraintLayouts, and the private constructor casts them in this same order.
        sViewsWithIds.put(R.id.iv_banner, 1);
        sViewsWithIds.put(R.id.iv_close, 2);
        sViewsWithIds.put(R.id.iv_unlocking, 3);
        sViewsWithIds.put(R.id.layout_body, 4);
        sViewsWithIds.put(R.id.layout_enter_code, 5);
        sViewsWithIds.put(R.id.layout_enter_code_body, 6);
        sViewsWithIds.put(R.id.layout_enter_code_title, 7);
        sViewsWithIds.put(R.id.layout_invalid_offer, 8);
        sViewsWithIds.put(R.id.layout_success, 9);
        sViewsWithIds.put(R.id.layout_unlocking, 10);
        sViewsWithIds.put(R.id.pincode_widget, 11);
        sViewsWithIds.put(R.id.tv_copyright_text, 12);
        sViewsWithIds.put(R.id.tv_header1, 13);
        sViewsWithIds.put(R.id.tv_how_do_i_get_code, 14);
        sViewsWithIds.put(R.id.tv_invalid_offer_sub_title, 15);
        sViewsWithIds.put(R.id.tv_invalid_offer_title, 16);
        sViewsWithIds.put(R.id.tv_success_header, 17);
        sViewsWithIds.put(R.id.tv_success_subtitle, 18);
        sViewsWithIds.put(R.id.tv_unlock_offer, 19);
        sViewsWithIds.put(R.id.tv_view_offer, 20);
    }

    public ActivityPringlesEnterCodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 is the root in slot 0 plus the twenty id slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private ActivityPringlesEnterCodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no fields are observed. If a view's type in the layout no longer matches its
        // cast, such as pincode_widget as CodeEntryView, building the binding throws
        // ClassCastException here.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (ImageView) bindings[2]
            , (ImageView) bindings[3]
            , (ConstraintLayout) bindings[4]
            , (ConstraintLayout) bindings[5]
            , (ConstraintLayout) bindings[6]
            , (ConstraintLayout) bindings[7]
            , (ConstraintLayout) bindings[8]
            , (ConstraintLayout) bindings[9]
            , (ConstraintLayout) bindings[10]
            , (CodeEntryView) bindings[11]
            , (TextView) bindings[12]
            , (TextView) bindings[13]
            , (TextView) bindings[14]
            , (TextView) bindings[15]
            , (TextView) bindings[16]
            , (TextView) bindings[17]
            , (TextView) bindings[18]
            , (TextView) bindings[19]
            , (TextView) bindings[20]
            );
        // Ties the binding to the root view as its tag.
        setRootTag(root);
        // Leaves the binding pending until its first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0, overwriting the all-ones value the field starts with.
                mDirtyFlags = 0x1L;
        }
        // Asks the framework to run executeBindings later instead of now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every id is reported as set, but no value is kept.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because the 0 passed to super means no fields are observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Locked on this, as invalidateAll and hasPendingBindings are, so all three see one
            // value of the flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
