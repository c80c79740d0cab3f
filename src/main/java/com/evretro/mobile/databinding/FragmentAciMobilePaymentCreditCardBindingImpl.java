/*
 * Connects the credit card payment layout's views to the fields of
 * FragmentAciMobilePaymentCreditCardBinding and tracks whether a rebind is pending. The
 * constructor has mapBindings walk the view tree into a ten-slot array, with slot 0 holding the
 * root ConstraintLayout and slots 1 to 9 holding the views listed in sViewsWithIds. It then casts
 * those views and hands them to the superclass before scheduling a first rebind. Since setVariable
 * stores nothing and onFieldChange reports no change, a rebind here only clears the dirty flag.
 */
package com.evretro.mobile.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evretro.mobile.R;
import com.evretro.mobile.widgets.buttons.EvretroButton;
import com.evretro.mobile.widgets.textfields.EvretroTextField;

public class FragmentAciMobilePaymentCreditCardBindingImpl extends FragmentAciMobilePaymentCreditCardBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. The constructor casts bindings[n]
        // to a specific widget type, so an index here must stay in step with that cast; for
        // example, slot 9 must be the EvretroButton.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.mobile_payment_scroll_view, 1);
        sViewsWithIds.put(R.id.mobile_payment_title_text_view, 2);
        sViewsWithIds.put(R.id.mobile_payment_name_text_field, 3);
        sViewsWithIds.put(R.id.mobile_payment_credit_card_number_text_field, 4);
        sViewsWithIds.put(R.id.mobile_payment_cvv_text_field, 5);
        sViewsWithIds.put(R.id.mobile_payment_expiration_date_text_field, 6);
        sViewsWithIds.put(R.id.mobile_payment_zip_text_field, 7);
        sViewsWithIds.put(R.id.mobile_payment_consent_check_box, 8);
        sViewsWithIds.put(R.id.mobile_payment_confirm_button, 9);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentAciMobilePaymentCreditCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 10 is the root at slot 0 plus the nine indexed views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentAciMobilePaymentCreditCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (EvretroButton) bindings[9]
            , (CheckBox) bindings[8]
            , (EvretroTextField) bindings[4]
            , (EvretroTextField) bindings[5]
            , (EvretroTextField) bindings[6]
            , (EvretroTextField) bindings[3]
            , (ScrollView) bindings[1]
            , (TextView) bindings[2]
            , (EvretroTextField) bindings[7]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit stands for the whole layout; requestRebind schedules executeBindings,
                // which clears it.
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
