/*
 * Binds one upsell row: it shows the sales item's image, name and location-dependent price, and
 * forwards taps on the add button with the row position. Each setter stores its value, sets its
 * own dirty bit and requests a rebind. executeBindings later takes and clears those bits under a
 * lock and updates only the views whose inputs changed. Position and the click listener feed no
 * view; the click callback reads them when a tap arrives, so it always sees their latest values.
 * invalidateAll sets the full-rebind bit, which every update mask includes.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RecyclerUpsellRowBindingImpl extends RecyclerUpsellRowBinding implements com.evretro.mobile.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.view.View.OnClickListener mCallback15;

    public RecyclerUpsellRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots, matching the constructor casts: row 0, image 1, name 2, price 3, add button
        // 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private RecyclerUpsellRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (com.evretro.mobile.presentation.widget.IntroBoldTextView) bindings[2]
            , (com.evretro.mobile.presentation.widget.IntroBoldTextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Tags on every bound view are cleared before the root is tagged with this binding.
        this.btnItemAdd.setTag(null);
        this.ivMenu.setTag(null);
        this.menuItemName.setTag(null);
        this.menuItemPrice.setTag(null);
        this.upsellView.setTag(null);
        setRootTag(root);
        // The only callback here; its source id 1 returns as sourceId in _internalCallbackOnClick.
        mCallback15 = new com.evretro.mobile.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-rebind bit. Both masks, 0x15 and 0x11, contain it, so every
                // view update runs.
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

    /**
     * Ids 23, 21, 11 and 14 are the ones the matching setters pass to notifyPropertyChanged. Any
     * other id returns false.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (23 == variableId) {
            setSalesItem((com.evretro.mobile.presentation.model.menu.SalesItem) variable);
        }
        else if (21 == variableId) {
            setPosition((java.lang.Integer) variable);
        }
        else if (11 == variableId) {
            setLocation((com.evretro.mobile.presentation.model.EvretroLocation) variable);
        }
        else if (14 == variableId) {
            setOnItemClick((com.evretro.mobile.presentation.adapter.bag.UpsellBagViewAdapter.OnItemClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSalesItem(@Nullable com.evretro.mobile.presentation.model.menu.SalesItem SalesItem) {
        this.mSalesItem = SalesItem;
        synchronized(this) {
            // Bit map: sales item 0x1, position 0x2, location 0x4, click listener 0x8.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    public void setPosition(@Nullable java.lang.Integer Position) {
        this.mPosition = Position;
        synchronized(this) {
            // No view reads position, so 0x2 triggers no update in executeBindings; the value is
            // used only when the add button is tapped.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    public void setLocation(@Nullable com.evretro.mobile.presentation.model.EvretroLocation Location) {
        this.mLocation = Location;
        synchronized(this) {
            // The price depends on location, which is why 0x4 is part of the price mask 0x15.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    public void setOnItemClick(@Nullable com.evretro.mobile.presentation.adapter.bag.UpsellBagViewAdapter.OnItemClickListener OnItemClick) {
        this.mOnItemClick = OnItemClick;
        synchronized(this) {
            // Like position, the listener needs no view update, because the callback reads the
            // field at click time.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered, so no field change asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so a setter that runs during the pass
            // schedules a new rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.evretro.mobile.presentation.model.menu.SalesItem salesItem = mSalesItem;
        java.lang.Integer position = mPosition;
        com.evretro.mobile.presentation.model.EvretroLocation location = mLocation;
        com.evretro.mobile.presentation.adapter.bag.UpsellBagViewAdapter.OnItemClickListener onItemClick = mOnItemClick;
        java.lang.String salesItemFindDisplayName = null;
        java.lang.String salesItemGetCurrencyPriceLocation = null;

        // 0x15 covers the sales item, location and full-rebind bits, which are the price inputs.
        // For example, setLocation alone leaves flags at 0x4: 0x4 & 0x15 is 4, so the price is
        // recomputed, while 0x4 & 0x11 is 0, so the name and image stay as they were.
        if ((dirtyFlags & 0x15L) != 0) {



                // With a null sales item both strings stay null, so the name and price views are
                // given null text.
                if (salesItem != null) {
                    // The name is read only when the item itself changed or a full rebind is due,
                    // not when just the location moved.
                    if ((dirtyFlags & 0x11L) != 0) {
                        // read salesItem.displayName
                        salesItemFindDisplayName = salesItem.getDisplayName();
                    }
                    // read salesItem.getCurrencyPrice(location)
                    salesItemGetCurrencyPriceLocation = salesItem.getCurrencyPrice(location);
                }
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // The callback is attached once per full rebind and never needs re-attaching.
            this.btnItemAdd.setOnClickListener(mCallback15);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            // The item is passed even when it is null.
            com.evretro.mobile.presentation.model.bag.BagItem.loadImage(this.ivMenu, salesItem);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.menuItemName, salesItemFindDisplayName);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.menuItemPrice, salesItemGetCurrencyPriceLocation);
        }
    }
    /**
     * Both fields are read at tap time, so later setPosition or setOnItemClick calls take effect
     * without a rebind.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // position
        java.lang.Integer position = mPosition;
        // onItemClick
        com.evretro.mobile.presentation.adapter.bag.UpsellBagViewAdapter.OnItemClickListener onItemClick = mOnItemClick;
        // onItemClick != null
        boolean onItemClickJavaLangObjectNull = false;



        onItemClickJavaLangObjectNull = (onItemClick) != (null);
        // Without a listener the tap is dropped. A null position is passed through unchanged.
        if (onItemClickJavaLangObjectNull) {

            onItemClick.onItemAddClick(callbackArg_0, position);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
