/*
 * Fills the view fields of RecyclerMenuCategoryOffersAppliedBinding from the inflated
 * recycler_menu_category_offers_applied layout: mapBindings puts the root into slot 0 through its
 * layout tag and each field's view into its slot through the ids listed in sViewsWithIds. No
 * variables are bound, so executeBindings only clears the dirty flag.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.widget.ImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;
import com.evretro.mobile.presentation.widget.IntroSemiBoldTextView;

/**
 * Gives an applied-offer row in the menu category list eight typed view fields and no variables.
 * The public constructor lets mapBindings collect the root and the views listed in the static
 * table into one array. The private constructor then casts slots 1 to 8 to the field types in the
 * order the superclass constructor takes them. The constructor ends by tagging the root and
 * setting the single dirty bit, so the base class schedules an executeBindings pass that has
 * nothing to bind and only resets the flag.
 */
public class RecyclerMenuCategoryOffersAppliedBindingImpl extends RecyclerMenuCategoryOffersAppliedBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Ids are listed in the same order as the superclass parameters, and each number is the
        // array index that the private constructor reads back.
        sViewsWithIds.put(R.id.menu_offer_item, 1);
        sViewsWithIds.put(R.id.menu_offer_item_desc_text_view, 2);
        sViewsWithIds.put(R.id.menu_offer_item_gift_icon_image_view, 3);
        sViewsWithIds.put(R.id.menu_offer_item_info_layout, 4);
        sViewsWithIds.put(R.id.menu_offer_item_offer_title_text_view, 5);
        sViewsWithIds.put(R.id.menu_offer_item_remove_offer_button, 6);
        sViewsWithIds.put(R.id.menu_offer_item_subtitle_text_view, 7);
        sViewsWithIds.put(R.id.offer_banner, 8);
    }

    public RecyclerMenuCategoryOffersAppliedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: slot 0 is kept for the root and slots 1 to 8 take the ids above, so a new id
        // needs both a new index and a larger size.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private RecyclerMenuCategoryOffersAppliedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The zero tells the base class there are no observable fields to watch, which agrees with
        // onFieldChange returning false.
        super(bindingComponent, root, 0
            , (CardView) bindings[1]
            , (IntroBoldTextView) bindings[2]
            , (ImageView) bindings[3]
            , (ConstraintLayout) bindings[4]
            , (IntroBoldTextView) bindings[5]
            , (ImageView) bindings[6]
            , (IntroSemiBoldTextView) bindings[7]
            , (ConstraintLayout) bindings[8]
            );
        // Tagging the root records this binding on the view, so the view can be traced back to it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting the flag to 0x1, rather than ORing it in, is enough here because no
                // other bit is ever used.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flag is read under the lock that the writers also hold, so a concurrent
            // invalidateAll is seen as either done or not.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The id is never checked, so even an unknown id reports success while storing nothing.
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
            // There are no expressions, so a pass consists only of clearing the flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
