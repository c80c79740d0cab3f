/*
 * Fills the view fields of FragmentMyDeliveryAddressesBinding from the inflated
 * fragment_my_delivery_addresses layout: mapBindings puts the root into slot 0 through its layout
 * tag and each field's view into its slot through the ids listed in sViewsWithIds. No variables
 * are bound, so executeBindings only clears the dirty flag.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.IntroRegularTextView;
import com.evretro.mobile.presentation.widget.IntroSemiBoldTextView;

public class FragmentMyDeliveryAddressesBindingImpl extends FragmentMyDeliveryAddressesBinding {

    /**
     * Null, so each of the 22 views is reached through its id in sViewsWithIds.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Home, other and work each have ids for an image, add_*, add_*_address, two layouts, an
        // arrow button and a remove button. The slots are grouped by id name, not by kind, so the
        // three images take slots 1 to 3 and the three remove buttons take 19 to 21.
        sViewsWithIds.put(R.id._home_image, 1);
        sViewsWithIds.put(R.id._others_image, 2);
        sViewsWithIds.put(R.id._work_image, 3);
        sViewsWithIds.put(R.id.add_home, 4);
        sViewsWithIds.put(R.id.add_home_address, 5);
        sViewsWithIds.put(R.id.add_home_address_layout, 6);
        sViewsWithIds.put(R.id.add_home_address_layout1, 7);
        sViewsWithIds.put(R.id.add_other, 8);
        sViewsWithIds.put(R.id.add_other_address, 9);
        sViewsWithIds.put(R.id.add_other_address_layout, 10);
        sViewsWithIds.put(R.id.add_other_address_layout1, 11);
        sViewsWithIds.put(R.id.add_work, 12);
        sViewsWithIds.put(R.id.add_work_address, 13);
        sViewsWithIds.put(R.id.add_work_address_layout, 14);
        sViewsWithIds.put(R.id.add_work_address_layout1, 15);
        sViewsWithIds.put(R.id.arrow_button_home, 16);
        sViewsWithIds.put(R.id.arrow_button_other, 17);
        sViewsWithIds.put(R.id.arrow_button_work, 18);
        sViewsWithIds.put(R.id.remove_button_home, 19);
        sViewsWithIds.put(R.id.remove_button_other, 20);
        sViewsWithIds.put(R.id.remove_button_work, 21);
        sViewsWithIds.put(R.id.settings_my_delivery_addresses_layout, 22);
    }

    public FragmentMyDeliveryAddressesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 23 covers the root at slot 0 plus slots 1 to 22.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private FragmentMyDeliveryAddressesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observed fields. Many neighbouring slots share a type, such as slots 19
        // to 21, which are all Button, so swapping two slot numbers would still compile and hand
        // the wrong view to a field.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (ImageView) bindings[2]
            , (ImageView) bindings[3]
            , (IntroRegularTextView) bindings[4]
            , (IntroSemiBoldTextView) bindings[5]
            , (ConstraintLayout) bindings[6]
            , (LinearLayout) bindings[7]
            , (IntroRegularTextView) bindings[8]
            , (IntroSemiBoldTextView) bindings[9]
            , (ConstraintLayout) bindings[10]
            , (LinearLayout) bindings[11]
            , (IntroRegularTextView) bindings[12]
            , (IntroSemiBoldTextView) bindings[13]
            , (ConstraintLayout) bindings[14]
            , (LinearLayout) bindings[15]
            , (ImageButton) bindings[16]
            , (ImageButton) bindings[17]
            , (ImageButton) bindings[18]
            , (Button) bindings[19]
            , (Button) bindings[20]
            , (Button) bindings[21]
            , (LinearLayout) bindings[22]
            );
        // Ties this binding to the root view's tag so the view can lead back to it.
        setRootTag(root);
        // Overwrites the all-ones start value with 0x1 and asks for the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock makes this flag write visible to threads that later check or clear it.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true for any nonzero flags, for example 0x1 right after construction, and false
        // once executeBindings has set them to 0.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id and discards the value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always reports no change, which matches the zero observed fields given to the base
        // class.
        return false;
    }

    @Override
    protected void executeBindings() {
        // No view property is set here; the flags drop to 0, so no rebind stays pending.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
