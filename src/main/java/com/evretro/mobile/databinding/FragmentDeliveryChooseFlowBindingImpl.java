/*
 * Binds a delivery-choice screen whose views carry no data expressions. It resolves the root and
 * 28 id-bearing views into one array and hands them, each cast to its widget type, to the parent
 * binding's fields. The static id table fixes each view's slot in that array, and the private
 * constructor reads the slots by those same numbers. The dirty-flag methods drive the one rebind
 * pass the framework schedules. Construction has to go through the public constructor so that
 * mapBindings runs before any field is assigned.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evretro.mobile.R;

public class FragmentDeliveryChooseFlowBindingImpl extends FragmentDeliveryChooseFlowBinding {

    /**
     * Null because the layout includes no other layouts, so mapBindings has no nested bindings to
     * create.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is taken by the root, so the
        // ids run from 1 to 28 and the array needs 29 entries. Changing a number here must be
        // matched by the cast at that index in the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.relative_layout_search, 1);
        sViewsWithIds.put(R.id.image_view_search, 2);
        sViewsWithIds.put(R.id.text_view_search, 3);
        sViewsWithIds.put(R.id.image_view_cancel, 4);
        sViewsWithIds.put(R.id.saved_address_recycler_view, 5);
        sViewsWithIds.put(R.id.group_empty_state, 6);
        sViewsWithIds.put(R.id.image_view_location, 7);
        sViewsWithIds.put(R.id.text_view_empty_state_title, 8);
        sViewsWithIds.put(R.id.open_sans_regular_text_view_description, 9);
        sViewsWithIds.put(R.id.text_view_error_title, 10);
        sViewsWithIds.put(R.id.constraint_layout_address_container, 11);
        sViewsWithIds.put(R.id.image_view_location_pin, 12);
        sViewsWithIds.put(R.id.text_view_delivery_address, 13);
        sViewsWithIds.put(R.id.text_view_delivery_address_value, 14);
        sViewsWithIds.put(R.id.image_view_save_address, 15);
        sViewsWithIds.put(R.id.edit_text_apt_suite, 16);
        sViewsWithIds.put(R.id.text_view_apt_suit_long_length_error, 17);
        sViewsWithIds.put(R.id.constraint_layout_estimate_container, 18);
        sViewsWithIds.put(R.id.image_view_time, 19);
        sViewsWithIds.put(R.id.text_view_estimated_delivery_time_value, 20);
        sViewsWithIds.put(R.id.text_view_estimated_delivery_time, 21);
        sViewsWithIds.put(R.id.intro_regular_text_view_menu_prices, 22);
        sViewsWithIds.put(R.id.group_estimated_time, 23);
        sViewsWithIds.put(R.id.progress_bar, 24);
        sViewsWithIds.put(R.id.text_view_progress_title, 25);
        sViewsWithIds.put(R.id.text_view_progress_description, 26);
        sViewsWithIds.put(R.id.group_progress_bar, 27);
        sViewsWithIds.put(R.id.delivery_available_start_delivery_button, 28);
    }
    /**
     * Bit set of pending work. It starts at -1L, with every bit set, so hasPendingBindings reports
     * true until the first executeBindings clears it.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentDeliveryChooseFlowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and returns 29 views indexed as sViewsWithIds says,
        // with the root at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private FragmentDeliveryChooseFlowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observable local fields, then each view cast from its slot. The order must
        // match the parent constructor's parameters: for example, bindings[11] fills the first
        // view parameter and bindings[3] the last. A wrong index or type fails here with a
        // ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (android.widget.Button) bindings[28]
            , (android.widget.EditText) bindings[16]
            , (androidx.constraintlayout.widget.Group) bindings[6]
            , (androidx.constraintlayout.widget.Group) bindings[23]
            , (androidx.constraintlayout.widget.Group) bindings[27]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[19]
            , (com.evretro.mobile.presentation.widget.IntroRegularTextView) bindings[22]
            , (com.evretro.mobile.presentation.widget.OpenSansRegularTextView) bindings[9]
            , (android.widget.ProgressBar) bindings[24]
            , (android.widget.RelativeLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[3]
            );
        // The parent has no field for the root, so it is kept here. Its tag is cleared after
        // mapBindings has finished with the views.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // Marks everything dirty and schedules the first rebind, so executeBindings runs once even
        // though nothing is bound.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flags are written under the instance lock because hasPendingBindings and
        // executeBindings read and clear them in their own synchronized blocks.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings instead of running it inline.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the initial -1L, means a rebind is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so any id is reported as set and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The layout has no bound variables, so only the dirty flags are cleared.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
