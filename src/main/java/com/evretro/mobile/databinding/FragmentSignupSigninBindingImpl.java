/*
 * Fills the view fields of FragmentSignupSigninBinding from the inflated fragment_signup_signin
 * layout: mapBindings puts the root into slot 0 through its layout tag and each field's view into
 * its slot through the ids listed in sViewsWithIds. No variables are bound, so executeBindings
 * only clears the dirty flag.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.widget.Button;
import com.evretro.mobile.R;

/**
 * Concrete binding for the choice screen; it finds the four buttons and keeps a dirty flag, with
 * no variables or observed fields.
 */
public class FragmentSignupSigninBindingImpl extends FragmentSignupSigninBinding {

    /**
     * Null because the layout has no includes.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The four ids take slots 1 to 4 in the order the constructor reads them, and slot 0 is
        // kept for the root.
        sViewsWithIds.put(R.id.onb_login_facebook_btn, 1);
        sViewsWithIds.put(R.id.onb_login_google_btn, 2);
        sViewsWithIds.put(R.id.onb_login_login_btn, 3);
        sViewsWithIds.put(R.id.onb_login_signup_email_btn, 4);
    }

    public FragmentSignupSigninBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots are the root plus four ids; for example, the email sign-up button lands in
        // bindings[4].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentSignupSigninBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields; each slot is cast to Button and stored in field order.
        super(bindingComponent, root, 0
            , (Button) bindings[1]
            , (Button) bindings[2]
            , (Button) bindings[3]
            , (Button) bindings[4]
            );
        // Lets the binding be found later from the root view.
        setRootTag(root);
        // Replaces the all-ones initial flag with 1 and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // This lock is shared with hasPendingBindings and executeBindings for every access to
        // mDirtyFlags.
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
