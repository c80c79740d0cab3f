/*
 * Fills the view fields of FragmentSignupBinding from the inflated fragment_signup layout:
 * mapBindings puts the root into slot 0 through its layout tag and each field's view into its slot
 * through the ids listed in sViewsWithIds. No variables are bound, so executeBindings only clears
 * the dirty flag.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import com.evretro.mobile.R;
import com.evretro.mobile.widgets.textfields.EvretroEmailTextField;
import com.evretro.mobile.widgets.textfields.EvretroPasswordTextField;
import com.evretro.mobile.widgets.textfields.EvretroTextField;

/**
 * Concrete sign-up binding; its only job is to find the twelve views and keep the dirty flag,
 * since it binds no variables and observes no fields.
 */
public class FragmentSignupBindingImpl extends FragmentSignupBinding {

    /**
     * Null because fragment_signup has no included layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each of the twelve view ids to the slot in the bindings array that the private
     * constructor reads.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots run from 1 to 12 in the same order as the constructor parameters, leaving slot 0
        // for the root.
        sViewsWithIds.put(R.id.onb_flag_text_view_button, 1);
        sViewsWithIds.put(R.id.onb_signup_button, 2);
        sViewsWithIds.put(R.id.onb_signup_email_text_field, 3);
        sViewsWithIds.put(R.id.onb_signup_first_name_text_input, 4);
        sViewsWithIds.put(R.id.onb_signup_last_name_text_input, 5);
        sViewsWithIds.put(R.id.onb_signup_password_text_field, 6);
        sViewsWithIds.put(R.id.onb_signup_policy_terms_check_box, 7);
        sViewsWithIds.put(R.id.onb_signup_policy_terms_text_view, 8);
        sViewsWithIds.put(R.id.onb_signup_postal_code_text_input, 9);
        sViewsWithIds.put(R.id.onb_signup_save_money_check_box, 10);
        sViewsWithIds.put(R.id.onb_signup_veteran_member_id_text_input, 11);
        sViewsWithIds.put(R.id.onb_signup_veterans_text_view, 12);
    }

    public FragmentSignupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots are the root plus the twelve ids; for example, the postal code input
        // lands in bindings[9].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentSignupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields; each slot is cast to the type its field declares, for example
        // bindings[7] and bindings[10] to CheckBox.
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (Button) bindings[2]
            , (EvretroEmailTextField) bindings[3]
            , (EvretroTextField) bindings[4]
            , (EvretroTextField) bindings[5]
            , (EvretroPasswordTextField) bindings[6]
            , (CheckBox) bindings[7]
            , (TextView) bindings[8]
            , (EvretroTextField) bindings[9]
            , (CheckBox) bindings[10]
            , (EvretroTextField) bindings[11]
            , (TextView) bindings[12]
            );
        // Lets the binding be found later from its root view.
        setRootTag(root);
        // Changes mDirtyFlags from its all-ones initial value to 1 and schedules the first pass of
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Setting the flag under the lock and then calling requestRebind outside it keeps the
        // monitor from being held while the rebind is scheduled.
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
