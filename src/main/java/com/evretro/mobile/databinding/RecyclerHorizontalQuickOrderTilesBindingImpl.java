/*
 * Fills the view fields of RecyclerHorizontalQuickOrderTilesBinding from the inflated
 * recycler_horizontal_quick_order_tiles layout: mapBindings puts the root into slot 0 through its
 * layout tag and each field's view into its slot through the ids listed in sViewsWithIds. The
 * variables are stored, and executeBindings hands a click on the tile to the listener with the
 * tile's model and fills the tile from that model (a favourite meal or a past order) through the
 * app's binding adapters: its image, its order type (a favourite's name), its first two items, the
 * count of the others and the total quantity.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.widget.ImageView;
import androidx.cardview.widget.CardView;
import com.evretro.mobile.R;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.network.model.OrderData;
import com.evretro.mobile.presentation.adapter.HomeQuickOrderAdapter;
import com.evretro.mobile.presentation.model.FavoriteMeal;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;
import com.evretro.mobile.presentation.widget.IntroRegularTextView;
import com.evretro.mobile.presentation.widget.IntroSemiBoldTextView;

/**
 * The tile's model comes from one of two variables: a non-null favMeal wins over orderData. That
 * one object is both shown on the tile and passed to the click listener.
 */
public class RecyclerHorizontalQuickOrderTilesBindingImpl extends RecyclerHorizontalQuickOrderTilesBinding {
    /**
     * These fixed variable ids are compared in setVariable and passed to notifyPropertyChanged.
     * They must equal the ids callers use when setting variables by id.
     */
    private static final int BR_onItemClickListener = 15;
    private static final int BR_localeUtil = 10;
    private static final int BR_favMeal = 4;
    private static final int BR_orderData = 16;

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot values 1 to 11 are read back by position in the super call. executeBindings writes
        // to the views in slots 1, 2, 5, 6, 8, 9 and 10.
        sViewsWithIds.put(R.id.card_quick_order, 1);
        sViewsWithIds.put(R.id.iv_order, 2);
        sViewsWithIds.put(R.id.iv_tile_type, 3);
        sViewsWithIds.put(R.id.tv_add_to_bag, 4);
        sViewsWithIds.put(R.id.tv_items_list_more, 5);
        sViewsWithIds.put(R.id.tv_line_item1, 6);
        sViewsWithIds.put(R.id.tv_line_item1_qty, 7);
        sViewsWithIds.put(R.id.tv_line_item2, 8);
        sViewsWithIds.put(R.id.tv_order_type, 9);
        sViewsWithIds.put(R.id.tv_quantity, 10);
        sViewsWithIds.put(R.id.tv_tile_type, 11);
    }

    public RecyclerHorizontalQuickOrderTilesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is root slot 0 plus eleven id slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private RecyclerHorizontalQuickOrderTilesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are watched; each cast must match the class of the view
        // with that id.
        super(bindingComponent, root, 0
            , (CardView) bindings[1]
            , (ImageView) bindings[2]
            , (ImageView) bindings[3]
            , (IntroBoldTextView) bindings[4]
            , (IntroBoldTextView) bindings[5]
            , (IntroSemiBoldTextView) bindings[6]
            , (IntroSemiBoldTextView) bindings[7]
            , (IntroSemiBoldTextView) bindings[8]
            , (IntroBoldTextView) bindings[9]
            , (IntroBoldTextView) bindings[10]
            , (IntroRegularTextView) bindings[11]
            );
        setRootTag(root);
        // invalidateAll here sets 0x10, which is inside both masks in executeBindings. The first
        // pass therefore sets the click handler and, if a model is already set, fills the tile.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-refresh bit, above the four setter bits 0x1 to 0x8; it replaces
                // the all-ones start value.
                mDirtyFlags = 0x10L;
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
        // Each known id goes to its typed setter, where the cast throws ClassCastException if the
        // value has the wrong type. An unknown id returns false, so the caller can tell it was not
        // handled.
        if (BR_onItemClickListener == variableId) {
            setOnItemClickListener((HomeQuickOrderAdapter.OnItemClickListener) variable);
        }
        else if (BR_localeUtil == variableId) {
            setLocaleUtil((LocaleUtil) variable);
        }
        else if (BR_favMeal == variableId) {
            setFavMeal((FavoriteMeal) variable);
        }
        else if (BR_orderData == variableId) {
            setOrderData((OrderData) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Each setter stores its value, sets its own bit (listener 0x1, localeUtil 0x2, favMeal 0x4,
     * orderData 0x8), notifies observers of that property and schedules a rebind.
     */
    public void setOnItemClickListener(@Nullable HomeQuickOrderAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
        synchronized(this) {
            // OR keeps the bits already set by other setters since the last pass, so one pass sees
            // all of them.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR_onItemClickListener);
        super.requestRebind();
    }

    /**
     * localeUtil sets only 0x2, which is inside mask 0x1f but not inside 0x1c. Changing it alone
     * rebuilds the click handler and leaves the texts as they are.
     */
    public void setLocaleUtil(@Nullable LocaleUtil localeUtil) {
        this.mLocaleUtil = localeUtil;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR_localeUtil);
        super.requestRebind();
    }

    public void setFavMeal(@Nullable FavoriteMeal favMeal) {
        this.mFavMeal = favMeal;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR_favMeal);
        super.requestRebind();
    }

    /**
     * Setting orderData while favMeal is non-null marks the tile dirty, but the tile still shows
     * the favourite because favMeal is chosen first.
     */
    public void setOrderData(@Nullable OrderData orderData) {
        this.mOrderData = orderData;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR_orderData);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so this binding never rebinds because of a field change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags in one locked step. A setter that runs during this pass
            // sets a fresh bit and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: with favMeal null and orderData set, tile is the order. With both null, tile is
        // null, so the click handler is removed and the fill block below is skipped.
        final Object tile = mFavMeal != null ? mFavMeal : mOrderData;
        // 0x1f covers all five bits, so any change rebuilds the click handler.
        if ((dirtyFlags & 0x1fL) != 0) {
            final HomeQuickOrderAdapter.OnItemClickListener listener = mOnItemClickListener;
            // A null listener or a null model removes the handler. Otherwise the new handler
            // captures this pass's listener and model, so later setter calls reach it only after
            // the next pass.
            this.cardQuickOrder.setOnClickListener(listener == null || tile == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onQuickOrderViewClick(view, tile);
                }
            });
        }
        // 0x1c is favMeal 0x4, orderData 0x8 and the full bit 0x10 together; a change to only the
        // listener or only localeUtil skips this block.
        if ((dirtyFlags & 0x1cL) != 0 && tile != null) {
            final java.util.List<String> itemNames = new java.util.ArrayList<>();
            java.lang.String orderType = null;
            int totalItems = 0;
            // Follows the same precedence as tile: the favourite's items, name and total quantity,
            // or else the order's line items, order-mode name and item count.
            if (mFavMeal != null) {
                // A null bag item adds a null name so the positions still line up; null names
                // become empty strings further down.
                for (BagItem item : mFavMeal.getItems()) itemNames.add(item == null ? null : item.getDisplayName());
                orderType = mFavMeal.getName();
                totalItems = mFavMeal.getTotalItemQuantity();
            } else {
                for (OrderData.RecentLineItem item : mOrderData.getLineItems()) itemNames.add(item.getName());
                // A missing order mode gives no order type, which is shown as empty text.
                orderType = mOrderData.getOrderMode() == null ? null : mOrderData.getOrderMode().getName();
                totalItems = mOrderData.getTotalItemsCount();
            }
            // The tile lists its first two items and counts the rest.
            final java.lang.String lineItem1 = itemNames.size() > 0 ? itemNames.get(0) : null;
            // Example: names [A, B, C] give lineItem1 A and lineItem2 B, and moreText receives 3 -
            // 2 = 1. A single name gives A and an empty second line, and max(0, -1) = 0.
            final java.lang.String lineItem2 = itemNames.size() > 1 ? itemNames.get(1) : null;
            // The image adapter receives the raw model, whether it is a favourite or an order.
            com.evretro.mobile.presentation.util.BindingAdaptersKt.loadImageQuickOrder(this.ivOrder, tile);
            // Null strings are turned into "" first, so toTitleCase is never given null.
            com.evretro.mobile.presentation.util.BindingAdaptersKt.toTitleCase(this.tvOrderType, orderType == null ? "" : orderType);
            com.evretro.mobile.presentation.util.BindingAdaptersKt.toTitleCase(this.tvLineItem1, lineItem1 == null ? "" : lineItem1);
            com.evretro.mobile.presentation.util.BindingAdaptersKt.toTitleCase(this.tvLineItem2, lineItem2 == null ? "" : lineItem2);
            com.evretro.mobile.presentation.util.BindingAdaptersKt.moreText(this.tvItemsListMore, Math.max(0, itemNames.size() - 2));
            // itemsText receives the model's own total (quantity for a favourite, count for an
            // order), not the number of names listed.
            com.evretro.mobile.presentation.util.BindingAdaptersKt.itemsText(this.tvQuantity, totalItems);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
