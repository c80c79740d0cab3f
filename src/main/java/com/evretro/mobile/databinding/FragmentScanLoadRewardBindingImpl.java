/*
 * Finds the views of the scan-load-reward layout, hands them to the parent's fields and sets
 * accessibility content descriptions on four of them. The static table maps view ids to slots in
 * the array that mapBindings fills, and the private constructor casts each slot to the parent's
 * field type. Construction ends with invalidateAll, which sets the single dirty flag and requests
 * a rebind, so executeBindings later applies the descriptions once. There are no variables or
 * observed fields, so nothing triggers more work unless invalidateAll is called again.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;

public class FragmentScanLoadRewardBindingImpl extends FragmentScanLoadRewardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its index in the bindings array. Indices 0 to 4 are absent because
        // they belong to mainLayout, barcodeLinearLayout, removeReward, removeOffer and
        // howUseTextView, the views whose tags the constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_background_image, 5);
        sViewsWithIds.put(R.id.main_card_view, 6);
        sViewsWithIds.put(R.id.text_layout, 7);
        sViewsWithIds.put(R.id.iv_logo_layout, 8);
        sViewsWithIds.put(com.evretro.nutritiontool.R.id.iv_logo, 9);
        sViewsWithIds.put(com.evretro.nutritiontool.R.id.name_text_view, 10);
        sViewsWithIds.put(com.evretro.nutritiontool.R.id.earn_points_layout, 11);
        sViewsWithIds.put(R.id.earn_point_image, 12);
        sViewsWithIds.put(R.id.name_text, 13);
        sViewsWithIds.put(com.evretro.nutritiontool.R.id.barcode_scan_image, 14);
        sViewsWithIds.put(R.id.enlarge_code_text, 15);
        sViewsWithIds.put(com.evretro.nutritiontool.R.id.purchase_text_view, 16);
        sViewsWithIds.put(com.evretro.nutritiontool.R.id.purchase_text_view_ca, 17);
        sViewsWithIds.put(com.evretro.nutritiontool.R.id.load_reward_linear_layout, 18);
        sViewsWithIds.put(R.id.unlock_reward_dialog_img_view, 19);
        sViewsWithIds.put(R.id.reward_item_layout, 20);
        sViewsWithIds.put(R.id.reward_item_image_view, 21);
        sViewsWithIds.put(R.id.corner_left_image, 22);
        sViewsWithIds.put(R.id.reward_text, 23);
        sViewsWithIds.put(R.id.reward_item_text_view, 24);
        sViewsWithIds.put(com.evretro.nutritiontool.R.id.load_offer_linear_layout, 25);
        sViewsWithIds.put(R.id.scan_guide, 26);
        sViewsWithIds.put(com.evretro.nutritiontool.R.id.unlock_offer_dialog_img_view, 27);
        sViewsWithIds.put(R.id.offer_item_layout, 28);
        sViewsWithIds.put(com.evretro.nutritiontool.R.id.offer_item_image_view, 29);
        sViewsWithIds.put(R.id.corner_left_image1, 30);
        sViewsWithIds.put(R.id.reward_text_offer, 31);
        sViewsWithIds.put(com.evretro.nutritiontool.R.id.offer_item_text_view, 32);
        sViewsWithIds.put(com.evretro.nutritiontool.R.id.button_upload_offer, 33);
    }

    public FragmentScanLoadRewardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 34 is the size of the bindings array, one slot for each index from 0 to 33, so it must
        // exceed the largest index in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    private FragmentScanLoadRewardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are cast in the parent's alphabetical parameter order. For example, slot 33,
        // mapped from button_upload_offer, becomes the Button buttonUploadOffer, and slot 0, the
        // root, becomes mainLayout. The 0 after root is the local field count.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.Button) bindings[33]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[18]
            , (androidx.cardview.widget.CardView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[29]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[28]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[32]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[24]
            , (com.evretro.mobile.presentation.widget.IntroBoldTextView) bindings[23]
            , (com.evretro.mobile.presentation.widget.IntroBoldTextView) bindings[31]
            , (androidx.constraintlayout.widget.Guideline) bindings[26]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.cardview.widget.CardView) bindings[27]
            , (androidx.cardview.widget.CardView) bindings[19]
            );
        // Clears the tags of the five views at indices 0 to 4, the ones that are not looked up
        // through sViewsWithIds.
        this.barcodeLinearLayout.setTag(null);
        this.howUseTextView.setTag(null);
        this.mainLayout.setTag(null);
        this.removeOffer.setTag(null);
        this.removeReward.setTag(null);
        // Tags the root with this binding so that a later bind on the same view can find it.
        setRootTag(root);
        // Must come after every field is assigned, because it schedules executeBindings, which
        // reads those fields.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0, the one flag this binding uses, which replaces the all-ones
                // initial value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction, or from any later invalidateAll, until executeBindings clears
        // the flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so every id is reported as set, although nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because with a local field count of 0 there are no observed fields whose
        // changes could call for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so an invalidateAll that arrives during the
        // update sets them again and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
// Runs only when the build SDK level is at least 4. Each description joins strings from the view's
// own resources: removeOffer gets alert_cancel_combo_remove_button, then spaced_string, then
// offer_title, and removeReward differs only in ending with reward_title.
if(getBuildSdkInt() >= 4) {    this.barcodeLinearLayout.setContentDescription((this.barcodeLinearLayout.getResources().getString(R.string.qr_code))    + (this.barcodeLinearLayout.getResources().getString(R.string.tap_to_enlarge_code)));    this.howUseTextView.setContentDescription((this.howUseTextView.getResources().getString(R.string.need_help))    + (this.howUseTextView.getResources().getString(R.string.spaced_string))    + (this.howUseTextView.getResources().getString(R.string.link)));    this.removeOffer.setContentDescription((this.removeOffer.getResources().getString(R.string.alert_cancel_combo_remove_button))    + (this.removeOffer.getResources().getString(R.string.spaced_string))    + (this.removeOffer.getResources().getString(R.string.offer_title)));    this.removeReward.setContentDescription((this.removeReward.getResources().getString(R.string.alert_cancel_combo_remove_button))    + (this.removeReward.getResources().getString(R.string.spaced_string))    + (this.removeReward.getResources().getString(R.string.reward_title)));}
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
