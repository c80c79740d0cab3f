/*
 * Binds the order-type screen: two buttons send clicks to the view-model handler, and two captions
 * show breakfast and lunch end times read from the handler's data model. Setters and data-model
 * changes only set bits in mDirtyFlags and request a rebind. executeBindings later takes and
 * clears those bits under the object lock, reads the model, formats string resources and pushes
 * text and listeners to the views. Bit 0x10 marks a full bind, 0x4 a new handler and 0x1 a change
 * reported by the data model. Clicks arrive through _internalCallbackOnClick with source id 1 or
 * 2.
 */
package com.evretro.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evretro.mobile.R;

public class FragmentOrderTypeBindingImpl extends FragmentOrderTypeBinding implements com.evretro.mobile.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that need no binding expression still get a slot in the bindings array:
        // interstitial goes to index 6 and button_details_layout to index 7, which matches the
        // casts of bindings[6] and bindings[7] in the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.interstitial, 6);
        sViewsWithIds.put(R.id.button_details_layout, 7);
    }
    // listeners
    private final android.view.View.OnClickListener mCallback3;
    /**
     * mCallback3 and mCallback4 are built with source ids 1 and 2, and _internalCallbackOnClick
     * uses that id to choose between the breakfast and the lunch navigation.
     */
    private final android.view.View.OnClickListener mCallback4;
    // dirty flags
    private long mDirtyFlags = -1L;

    public FragmentOrderTypeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 8 views (indices 0 to 7) from the inflated root, and the private
        // constructor casts each one by its index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentOrderTypeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 means one observed slot, slot 0, which executeBindings fills
        // with the handler's data model.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (com.evretro.mobile.presentation.widget.OpenSansRegularTextView) bindings[5]
            , (androidx.core.widget.NestedScrollView) bindings[0]
            , (android.widget.Button) bindings[2]
            , (com.evretro.mobile.presentation.widget.IntroBoldTextView) bindings[1]
            , (android.widget.Button) bindings[4]
            , (com.evretro.mobile.presentation.widget.OpenSansRegularTextView) bindings[3]
            );
        this.lunchAvailableCaption.setTag(null);
        this.mainLayout.setTag(null);
        this.orderBreakfast.setTag(null);
        this.orderBreakfastCaption.setTag(null);
        this.preOrderLunch.setTag(null);
        this.preOrderLunchCaption.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new com.evretro.mobile.generated.callback.OnClickListener(this, 1);
        mCallback4 = new com.evretro.mobile.generated.callback.OnClickListener(this, 2);
        // The constructor ends by setting the full-bind bit, so the first executeBindings sets
        // both click listeners and every caption.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, so pending bits are replaced. Nothing is lost,
                // because 0x10 also passes the 0x15 mask and the data section runs as well.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The lock pairs with executeBindings, which reads and zeroes mDirtyFlags under the same
        // monitor.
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
        // Variable ids 10, 26 and 3 are routed to their typed setters, and any other id returns
        // false. A value of the wrong type fails at the cast.
        if (10 == variableId) {
            setLocaleUtil((com.evretro.mobile.core.util.LocaleUtil) variable);
        }
        else if (26 == variableId) {
            setViewModelHandler((com.evretro.mobile.presentation.contracts.OrderTypeContract.ViewModelHandler) variable);
        }
        else if (3 == variableId) {
            setEventHandler((com.evretro.mobile.presentation.contracts.OrderTypeContract.EventHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLocaleUtil(@Nullable com.evretro.mobile.core.util.LocaleUtil LocaleUtil) {
        // Only stores the value: it sets no dirty bit and requests no rebind, so the views are not
        // touched by this call.
        this.mLocaleUtil = LocaleUtil;
    }

    @Override
    public void setViewModelHandler(@Nullable com.evretro.mobile.presentation.contracts.OrderTypeContract.ViewModelHandler ViewModelHandler) {
        this.mViewModelHandler = ViewModelHandler;
        synchronized(this) {
            // Bit 0x4 passes the 0x15 mask, so the next bind calls getData() again and refreshes
            // both captions. It does not pass 0x10, so the listeners are not set again.
            mDirtyFlags |= 0x4L;
        }
        // Tells observers of this binding that variable id 26 changed, then schedules the rebind.
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    public void setEventHandler(@Nullable com.evretro.mobile.presentation.contracts.OrderTypeContract.EventHandler EventHandler) {
        this.mEventHandler = EventHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the data model registered by updateRegistration(0, ...) in
                // executeBindings, so its change events land here.
                return onChangeViewModelHandlerData((com.evretro.mobile.presentation.model.OrderTypeDataModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelHandlerData(com.evretro.mobile.presentation.model.OrderTypeDataModel ViewModelHandlerData, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0 sets bit 0x1 and returns true. Any other field id returns false and
            // schedules no rebind.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared in one locked step, so bits set by another thread
            // while this pass runs stay set for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.evretro.mobile.presentation.contracts.OrderTypeContract.ViewModelHandler viewModelHandler = mViewModelHandler;
        java.lang.String viewModelHandlerDataBreakFastOrderEndTime = null;
        java.lang.String viewModelHandlerDataBreakFastEndTime = null;
        java.lang.String viewModelHandlerDataBreakFastEndTimeLunchAvailableUntil = null;
        java.lang.String viewModelHandlerDataBreakFastOrderEndTimeBreakfastAvailableUntil = null;
        com.evretro.mobile.presentation.model.OrderTypeDataModel viewModelHandlerData = null;

        // The region check runs only on a full bind, because the region caption and the listeners
        // are written only under bit 0x10.
        if ((dirtyFlags & 0x10L) != 0) {
            // read LocaleUtil.isUSRegion()
            if(com.evretro.mobile.core.util.LocaleUtil.isUSRegion()) {
                    dirtyFlags |= 0x40L;
            }
            else {
                    dirtyFlags |= 0x20L;
            }
        }

        // The mask 0x15 is 0x10, 0x4 and 0x1 combined. For example, after setViewModelHandler the
        // flags are 0x4, and 0x4 & 0x15 = 0x4, which is not 0, so the model is read again.
        if ((dirtyFlags & 0x15L) != 0) {
            if (viewModelHandler != null) {
                // read viewModelHandler.getData()
                viewModelHandlerData = viewModelHandler.getData();
            }
            // This registers even when the model is null, so replacing the handler or the data
            // moves the observation from the old model to the current one.
            updateRegistration(0, viewModelHandlerData);


            // With no handler or no data, both times stay null, yet the two captions are still
            // formatted below with those null arguments.
            if (viewModelHandlerData != null) {
                // read viewModelHandler.data.breakFastEndTime
                viewModelHandlerDataBreakFastEndTime = viewModelHandlerData.getBreakFastEndTime();
                // read viewModelHandler.data.breakFastOrderEndTime
                viewModelHandlerDataBreakFastOrderEndTime = viewModelHandlerData.getBreakFastOrderEndTime();
            }


                // read @string/lunch_available_until
                viewModelHandlerDataBreakFastEndTimeLunchAvailableUntil = lunchAvailableCaption.getResources().getString(R.string.lunch_available_until, viewModelHandlerDataBreakFastEndTime);
                // read @string/breakfast_available_until
                viewModelHandlerDataBreakFastOrderEndTimeBreakfastAvailableUntil = preOrderLunchCaption.getResources().getString(R.string.breakfast_available_until, viewModelHandlerDataBreakFastOrderEndTime);
        }
        // batch finished
        if ((dirtyFlags & 0x15L) != 0) {
            // Captions are written under the same mask that computed them, so they never receive
            // the null initial values from a pass that skipped the read.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.lunchAvailableCaption, viewModelHandlerDataBreakFastEndTimeLunchAvailableUntil);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.preOrderLunchCaption, viewModelHandlerDataBreakFastOrderEndTimeBreakfastAvailableUntil);
        }
        // The listeners and the region caption depend on no variable, so they are set once per
        // full bind.
        if ((dirtyFlags & 0x10L) != 0) {
            this.orderBreakfast.setOnClickListener(mCallback3);
            // LocaleUtil.isUSRegion() ? @string/when_can_we_get_ya : @string/when_can_we_get_ya_ca
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.orderBreakfastCaption, ((com.evretro.mobile.core.util.LocaleUtil.isUSRegion()) ? orderBreakfastCaption.getResources().getString(R.string.when_can_we_get_ya) : orderBreakfastCaption.getResources().getString(R.string.when_can_we_get_ya_ca)));
            this.preOrderLunch.setOnClickListener(mCallback4);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModelHandler != null
        boolean viewModelHandlerJavaLangObjectNull = false;
        // viewModelHandler != null
        boolean viewModelHandlerJavaLangObjectNull1 = false;
        // viewModelHandler
        com.evretro.mobile.presentation.contracts.OrderTypeContract.ViewModelHandler viewModelHandler = mViewModelHandler;



        // The handler is read into a local once, so a concurrent setViewModelHandler cannot null
        // it between the check and the call. With a null handler the click does nothing.
        switch(sourceId) {
            case 1: {
                // viewModelHandler != null
                viewModelHandlerJavaLangObjectNull = (viewModelHandler) != (null);
                if (viewModelHandlerJavaLangObjectNull) {



                    viewModelHandler.navigateToOrderBreakfast();
                }
                break;
            }
            case 2: {
                // viewModelHandler != null
                viewModelHandlerJavaLangObjectNull1 = (viewModelHandler) != (null);
                if (viewModelHandlerJavaLangObjectNull1) {



                    viewModelHandler.navigateToPreOrderLunch();
                }
                break;
            }
        }
    }
}
