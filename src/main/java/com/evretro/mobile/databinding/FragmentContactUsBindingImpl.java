/*
 * Fills the twelve view fields of FragmentContactUsBinding from the inflated contact-us layout and
 * keeps a single pending-rebind flag. mapBindings gathers the root LinearLayout into slot 0 and
 * the views listed in sViewsWithIds into slots 1 to 12. The constructor reorders them into the
 * superclass's parameter order and then schedules a rebind. No variables or observable fields are
 * handled, so executeBindings only resets the flag.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.IntroRegularTextView;

public class FragmentContactUsBindingImpl extends FragmentContactUsBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers follow the id order here, not the field order: chat_divider is slot 7, yet
        // it goes to the first constructor argument, chatDivider.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.header_delivery_orders, 1);
        sViewsWithIds.put(R.id.view_off_white_divider, 2);
        sViewsWithIds.put(R.id.item_contact_us, 3);
        sViewsWithIds.put(R.id.view_off_white_divider1, 4);
        sViewsWithIds.put(R.id.header_all_other_inquiries, 5);
        sViewsWithIds.put(R.id.view_off_white_divider3, 6);
        sViewsWithIds.put(R.id.chat_divider, 7);
        sViewsWithIds.put(R.id.leave_message_divider, 8);
        sViewsWithIds.put(R.id.view_off_white_divider2, 9);
        sViewsWithIds.put(R.id.contact_us_live_chat_text, 10);
        sViewsWithIds.put(R.id.contact_us_feedback_text, 11);
        sViewsWithIds.put(R.id.contact_us_phone_text, 12);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentContactUsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots: the root plus twelve indexed views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentContactUsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[7]
            , (IntroRegularTextView) bindings[11]
            , (IntroRegularTextView) bindings[10]
            , (IntroRegularTextView) bindings[12]
            , (View) bindings[5]
            , (View) bindings[1]
            , (View) bindings[3]
            , (View) bindings[8]
            , (View) bindings[2]
            , (View) bindings[4]
            , (View) bindings[9]
            , (View) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so that a rebind is scheduled right after construction.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable ids are recognised; every call still returns true without storing anything.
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
