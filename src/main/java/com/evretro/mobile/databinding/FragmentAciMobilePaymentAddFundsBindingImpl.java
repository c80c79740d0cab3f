/*
 * Maps the thirteen views of the add-funds layout into the superclass fields. The layout has no
 * expressions, so binding does nothing beyond clearing a pending flag. The public constructor
 * collects the views, and the private one casts each slot to its field type. invalidateAll then
 * records one dirty bit for the first executeBindings to clear.
 */
package com.evretro.mobile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FragmentAciMobilePaymentAddFundsBindingImpl extends FragmentAciMobilePaymentAddFundsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root, and the twelve ids fill slots 1 to 12, which is why mapBindings is
        // given 13.
        sViewsWithIds.put(com.evretro.mobile.R.id.add_funds_scroll_view, 1);
        sViewsWithIds.put(com.evretro.mobile.R.id.add_funds_add_funds_title_text_view, 2);
        sViewsWithIds.put(com.evretro.mobile.R.id.add_funds_add_funds_description_text_view, 3);
        sViewsWithIds.put(com.evretro.mobile.R.id.add_funds_add_funds_recycler_view, 4);
        sViewsWithIds.put(com.evretro.mobile.R.id.add_funds_credit_card_section_title_text_view, 5);
        sViewsWithIds.put(com.evretro.mobile.R.id.add_funds_name_text_field, 6);
        sViewsWithIds.put(com.evretro.mobile.R.id.add_funds_credit_card_number_text_field, 7);
        sViewsWithIds.put(com.evretro.mobile.R.id.add_funds_cvv_text_field, 8);
        sViewsWithIds.put(com.evretro.mobile.R.id.add_funds_expiration_date_text_field, 9);
        sViewsWithIds.put(com.evretro.mobile.R.id.add_funds_zip_text_field, 10);
        sViewsWithIds.put(com.evretro.mobile.R.id.add_funds_one_time_payment_group, 11);
        sViewsWithIds.put(com.evretro.mobile.R.id.add_funds_confirm_button, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentAciMobilePaymentAddFundsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentAciMobilePaymentAddFundsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass parameter order: slot 3 fills
        // addFundsAddFundsDescriptionTextView and slot 12 fills addFundsConfirmButton. If a layout
        // change moves a view, both the id table and these casts must be updated.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (com.evretro.mobile.widgets.buttons.EvretroButton) bindings[12]
            , (com.evretro.mobile.widgets.textfields.EvretroTextField) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (com.evretro.mobile.widgets.textfields.EvretroTextField) bindings[8]
            , (com.evretro.mobile.widgets.textfields.EvretroTextField) bindings[9]
            , (com.evretro.mobile.widgets.textfields.EvretroTextField) bindings[6]
            , (androidx.constraintlayout.widget.Group) bindings[11]
            , (android.widget.ScrollView) bindings[1]
            , (com.evretro.mobile.widgets.textfields.EvretroTextField) bindings[10]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value with the only bit this class uses.
                // hasPendingBindings stays true until executeBindings clears it.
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
        // No variables exist, so nothing is stored, yet every id is reported as set.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable fields are registered (count 0).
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
