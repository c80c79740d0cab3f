/*
 * Fills the view fields of FragmentSigninBinding from the inflated fragment_signin layout:
 * mapBindings puts the root into slot 0 through its layout tag and each field's view into its slot
 * through the ids listed in sViewsWithIds. No variables are bound, so executeBindings only clears
 * the dirty flag.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.widget.Button;
import android.widget.TextView;
import com.evretro.mobile.R;
import com.evretro.mobile.widgets.textfields.EvretroEmailTextField;
import com.evretro.mobile.widgets.textfields.EvretroPasswordTextField;

/**
 * Concrete sign-in binding; with no variables or observed fields, its only behaviour is wiring the
 * views and tracking whether a rebind is due.
 */
public class FragmentSigninBindingImpl extends FragmentSigninBinding {

    /**
     * Null because fragment_signin includes no other layouts that need binding slots.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id gets a fixed slot from 1 to 5, and the private constructor reads each slot back
        // by that number; slot 0 is the root's.
        sViewsWithIds.put(R.id.onb_signin_email_address_text_field, 1);
        sViewsWithIds.put(R.id.onb_signin_email_login_button, 2);
        sViewsWithIds.put(R.id.onb_signin_forgot_password_text_view, 3);
        sViewsWithIds.put(R.id.onb_signin_login_button, 4);
        sViewsWithIds.put(R.id.onb_signin_password_text_view, 5);
    }

    public FragmentSigninBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots are the root plus five ids; for example, the password field's view lands in
        // bindings[5].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentSigninBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields; the two text-field slots are cast to the project widget types, and
        // slots 2 and 4 are both cast to Button.
        super(bindingComponent, root, 0
            , (EvretroEmailTextField) bindings[1]
            , (Button) bindings[2]
            , (TextView) bindings[3]
            , (Button) bindings[4]
            , (EvretroPasswordTextField) bindings[5]
            );
        // Ties this binding to the root view so it can be looked up from it later.
        setRootTag(root);
        // Moves mDirtyFlags from its initial all-ones value to 1 and asks the base class to
        // schedule executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The same lock guards mDirtyFlags in hasPendingBindings and executeBindings, so a flag
        // written on one thread is seen on another.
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
