/*
 * Fills the view fields of IncludeBagSinglePreviewBinding from the inflated
 * include_bag_single_preview layout: mapBindings puts the root into slot 0 through its layout tag
 * and each field's view into its slot through the ids listed in sViewsWithIds. No variables are
 * bound, so executeBindings only clears the dirty flag.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;
import com.evretro.mobile.presentation.widget.IntroSemiBoldTextView;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Only the constructor does real work here: it captures the thirty views once, and afterwards the
 * class just keeps mDirtyFlags so the rebind cycle can see pending work and then see it cleared.
 */
public class IncludeBagSinglePreviewBindingImpl extends IncludeBagSinglePreviewBinding {

    /**
     * sIncludes stays null, so mapBindings treats no child layout as an include; every view used
     * here is found only by its id.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Keys are view ids and values are slot indexes in the array that mapBindings returns. The
        // values run from 1 to 30 with no gap, because slot 0 holds the root and the constructor
        // reads each slot back by position.
        sViewsWithIds = new android.util.SparseIntArray();
        // Each slot number matches one cast position in the super call. Adding a view means adding
        // an entry here, raising the array size passed to mapBindings, and adding the cast at the
        // same index.
        sViewsWithIds.put(R.id.bag_item_linear_layout, 1);
        sViewsWithIds.put(R.id.bag_item_linear_layout2, 2);
        sViewsWithIds.put(R.id.bag_item_main_image, 3);
        sViewsWithIds.put(R.id.bag_item_main_image2, 4);
        sViewsWithIds.put(R.id.bag_preview, 5);
        sViewsWithIds.put(R.id.bag_preview_cta_button, 6);
        sViewsWithIds.put(R.id.coin_text_view, 7);
        sViewsWithIds.put(R.id.horizontalview, 8);
        sViewsWithIds.put(R.id.horizontalview2, 9);
        sViewsWithIds.put(R.id.line_view1, 10);
        sViewsWithIds.put(R.id.line_view3, 11);
        sViewsWithIds.put(R.id.line_view_single1, 12);
        sViewsWithIds.put(R.id.line_view_single2, 13);
        sViewsWithIds.put(R.id.menu_combo_number, 14);
        sViewsWithIds.put(R.id.menu_combo_number2, 15);
        sViewsWithIds.put(R.id.multiple_bag_item_name, 16);
        sViewsWithIds.put(R.id.multiple_bag_item_name2, 17);
        sViewsWithIds.put(R.id.multiple_constraint_layout, 18);
        sViewsWithIds.put(R.id.multiple_constraint_layout2, 19);
        sViewsWithIds.put(R.id.offerrewardtitlelayout, 20);
        sViewsWithIds.put(R.id.reward_offer_type_title, 21);
        sViewsWithIds.put(R.id.single_bag_flavour_name, 22);
        sViewsWithIds.put(R.id.single_bag_flavour_name2, 23);
        sViewsWithIds.put(R.id.single_bag_item_image, 24);
        sViewsWithIds.put(R.id.single_bag_item_image2, 25);
        sViewsWithIds.put(R.id.single_bag_item_name, 26);
        sViewsWithIds.put(R.id.single_bag_item_name2, 27);
        sViewsWithIds.put(R.id.single_constraint_layout, 28);
        sViewsWithIds.put(R.id.single_constraint_layout2, 29);
        sViewsWithIds.put(R.id.top_constraint_layout, 30);
    }

    public IncludeBagSinglePreviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 31 is the array length: slot 0 for the root plus the 30 id slots. A value above 30 in
        // sViewsWithIds would not fit in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private IncludeBagSinglePreviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable fields this binding watches, which is none. Each cast
        // must match the class of the view with that id in the layout, or construction fails with
        // ClassCastException; slots 10 to 13 are taken as plain View.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[1]
            , (LinearLayout) bindings[2]
            , (CircleImageView) bindings[3]
            , (CircleImageView) bindings[4]
            , (ConstraintLayout) bindings[5]
            , (Button) bindings[6]
            , (TextView) bindings[7]
            , (HorizontalScrollView) bindings[8]
            , (HorizontalScrollView) bindings[9]
            , (View) bindings[10]
            , (View) bindings[11]
            , (View) bindings[12]
            , (View) bindings[13]
            , (IntroBoldTextView) bindings[14]
            , (IntroBoldTextView) bindings[15]
            , (IntroBoldTextView) bindings[16]
            , (IntroBoldTextView) bindings[17]
            , (ConstraintLayout) bindings[18]
            , (ConstraintLayout) bindings[19]
            , (LinearLayout) bindings[20]
            , (TextView) bindings[21]
            , (IntroSemiBoldTextView) bindings[22]
            , (IntroSemiBoldTextView) bindings[23]
            , (CircleImageView) bindings[24]
            , (CircleImageView) bindings[25]
            , (IntroBoldTextView) bindings[26]
            , (IntroBoldTextView) bindings[27]
            , (ConstraintLayout) bindings[28]
            , (ConstraintLayout) bindings[29]
            , (ConstraintLayout) bindings[30]
            );
        // Stores this binding as the root's tag, so the same instance is found again from the root
        // view.
        setRootTag(root);
        // Sets the dirty bit and schedules a first pass, so hasPendingBindings reports true until
        // executeBindings has run once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit this binding uses; it replaces the all-ones start value of
                // the field.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock that invalidateAll and executeBindings use for their writes,
        // so the check never sees a half-written long.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout has no variables, so every id gets true and the value is dropped.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change can call for a rebind, and every
        // call returns false.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole pass; hasPendingBindings then returns false until
        // invalidateAll runs again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
