/*
 * Fills the view fields of ActivityOfferSummaryBinding from the inflated activity_offer_summary
 * layout: mapBindings puts the root into slot 0 through its layout tag and each field's view into
 * its slot through the ids listed in sViewsWithIds; an included layout gets its own binding. No
 * variables are bound, so executeBindings only clears the dirty flag.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;

public class ActivityOfferSummaryBindingImpl extends ActivityOfferSummaryBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Thirteen ids fill slots 1 to 13 in the order the private constructor reads them; slots 3
        // and 4 hold the roots of included rows rather than plain views.
        sViewsWithIds.put(R.id.button_add_to_bag, 1);
        sViewsWithIds.put(R.id.corner_left_image, 2);
        sViewsWithIds.put(R.id.layout_offer_item, 3);
        sViewsWithIds.put(R.id.layout_reward_item, 4);
        sViewsWithIds.put(R.id.offer_detail_layout, 5);
        sViewsWithIds.put(R.id.offer_item_image_view, 6);
        sViewsWithIds.put(R.id.offer_item_layout, 7);
        sViewsWithIds.put(R.id.offer_item_text_view, 8);
        sViewsWithIds.put(R.id.offer_text, 9);
        sViewsWithIds.put(R.id.tv_choose_item, 10);
        sViewsWithIds.put(R.id.tv_free_item, 11);
        sViewsWithIds.put(R.id.view_empty, 12);
        sViewsWithIds.put(R.id.evretro_toolbar_title_layout, 13);
    }

    public ActivityOfferSummaryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the root plus thirteen id slots; sIncludes is null, so the included rows are found
        // by id like any other view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityOfferSummaryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no fields are observed, and the casts must follow the slot numbers above.
        // Slots 3 and 4 both go through bind with row_offer_summary_item, which gives two separate
        // RowOfferSummaryItemBinding objects over the same row layout, and slot 13 is passed as a
        // bare View.
        super(bindingComponent, root, 0
            , (Button) bindings[1]
            , (ImageView) bindings[2]
            , (RowOfferSummaryItemBinding) bind(bindingComponent, (View) bindings[3], R.layout.row_offer_summary_item)
            , (RowOfferSummaryItemBinding) bind(bindingComponent, (View) bindings[4], R.layout.row_offer_summary_item)
            , (CardView) bindings[5]
            , (ImageView) bindings[6]
            , (ConstraintLayout) bindings[7]
            , (AppCompatTextView) bindings[8]
            , (IntroBoldTextView) bindings[9]
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            , (View) bindings[12]
            , (View) bindings[13]
            );
        // Lets the binding be fetched back from the root view.
        setRootTag(root);
        // Starts dirty so the first rebind pass runs executeBindings once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used, because no variable needs its own bit.
                mDirtyFlags = 0x1L;
        }
        // Schedules the rebind rather than running executeBindings at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction or invalidateAll until executeBindings resets the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts every id without storing the value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so no change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Cleared under the same lock that invalidateAll and hasPendingBindings take.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
