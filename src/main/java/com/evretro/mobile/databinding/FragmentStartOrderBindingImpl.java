/*
 * Drives a start-order screen from a view-model handler and routes four clicks to it or to an
 * event handler. It reads values from the handler's observable data object and pushes them into
 * text, visibility, enabled state, alpha, color and image properties. All state is one long of
 * dirty bits: setters and observed property changes OR in bits, invalidateAll sets the
 * full-refresh bit 0x2000, and executeBindings takes and clears the bits under the lock, then
 * recomputes only the values whose mask overlaps them. Reads must finish before views are written,
 * because the address and order-mode message reads are gated by branch bits set while the earlier
 * booleans are evaluated. Click callbacks read the current handler fields at click time and do
 * nothing when those fields are null.
 */
package com.evretro.mobile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.evretro.mobile.R;

public class FragmentStartOrderBindingImpl extends FragmentStartOrderBinding implements com.evretro.mobile.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids take slots 14 to 23. Slots 0 to 13 hold views found by their binding tags, which is
        // why those views have their tags cleared in the constructor.
        sViewsWithIds.put(R.id.layout_offer, 14);
        sViewsWithIds.put(R.id.start_order_default_header_layout, 15);
        sViewsWithIds.put(R.id.start_order_top_instructions_1, 16);
        sViewsWithIds.put(R.id.start_order_top_instructions_2, 17);
        sViewsWithIds.put(R.id.start_order_info_layout, 18);
        sViewsWithIds.put(R.id.start_order_location_right_image, 19);
        sViewsWithIds.put(R.id.start_order_location_layout, 20);
        sViewsWithIds.put(R.id.start_order_order_mode_right_image, 21);
        sViewsWithIds.put(R.id.tv_pickup_method, 22);
        sViewsWithIds.put(R.id.just_browse_textview, 23);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final com.airbnb.lottie.LottieAnimationView mboundView1;
    @NonNull
    private final android.widget.Button mboundView12;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView2;
    @NonNull
    private final com.evretro.mobile.presentation.widget.IntroBoldTextView mboundView4;
    @NonNull
    private final com.evretro.mobile.presentation.widget.IntroSemiBoldTextView mboundView5;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView6;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;

    public FragmentStartOrderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 slots: 14 tagged views plus 10 id-mapped ones.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private FragmentStartOrderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observable local fields; field 0 is the handler's data object,
        // registered in executeBindings.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[13]
            , (com.evretro.mobile.presentation.widget.IntroRegularTextView) bindings[9]
            , (com.evretro.mobile.presentation.widget.IntroRegularTextView) bindings[23]
            , (android.view.View) bindings[14]
            , (com.evretro.mobile.presentation.widget.IntroBoldTextView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[21]
            , (com.evretro.mobile.presentation.widget.IntroBoldTextView) bindings[16]
            , (com.evretro.mobile.presentation.widget.IntroRegularTextView) bindings[17]
            , (com.evretro.mobile.presentation.widget.IntroRegularTextView) bindings[22]
            , (com.evretro.mobile.presentation.widget.IntroBoldTextView) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            );
        this.buttonStartOrder.setTag(null);
        this.hintText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.airbnb.lottie.LottieAnimationView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView12 = (android.widget.Button) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView2 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (com.evretro.mobile.presentation.widget.IntroBoldTextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (com.evretro.mobile.presentation.widget.IntroSemiBoldTextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.pickupName.setTag(null);
        this.startOrderLocationLeftImage.setTag(null);
        this.startOrderOrderModeLeftImage.setTag(null);
        this.vehicalTypeColor.setTag(null);
        this.vehicalTypeLayout.setTag(null);
        setRootTag(root);
        // Each listener carries a source id that _internalCallbackOnClick switches on: 1 for
        // mboundView2 (location prompt), 2 for mboundView6 (order-mode prompt), 3 for mboundView12
        // (vehicle pickup dialog), 4 for buttonStartOrder (start order funnel). They are attached
        // in executeBindings under bit 0x2000.
        mCallback11 = new com.evretro.mobile.generated.callback.OnClickListener(this, 4);
        mCallback9 = new com.evretro.mobile.generated.callback.OnClickListener(this, 2);
        mCallback8 = new com.evretro.mobile.generated.callback.OnClickListener(this, 1);
        mCallback10 = new com.evretro.mobile.generated.callback.OnClickListener(this, 3);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask tested in executeBindings includes 0x2000, so a pass after this
                // computes every value and also attaches the listeners, the Lottie animation and
                // the location icon.
                mDirtyFlags = 0x2000L;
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
        // Ids 26, 17 and 3 select the three variables; any other id returns false, so the caller
        // learns this binding does not declare it.
        boolean variableSet = true;
        if (26 == variableId) {
            setViewModelHandler((com.evretro.mobile.presentation.contracts.StartOrderContract.ViewModelHandler) variable);
        }
        else if (17 == variableId) {
            setOrderMode((com.evretro.mobile.presentation.model.ordermode.OrderMode) variable);
        }
        else if (3 == variableId) {
            setEventHandler((com.evretro.mobile.presentation.contracts.StartOrderContract.EventHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModelHandler(@Nullable com.evretro.mobile.presentation.contracts.StartOrderContract.ViewModelHandler ViewModelHandler) {
        // Bit 0x2 is in every value mask, so a new handler recomputes all data-driven views;
        // notifyPropertyChanged(26) tells observers of this binding that the property changed.
        this.mViewModelHandler = ViewModelHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    @Override
    public void setOrderMode(@Nullable com.evretro.mobile.presentation.model.ordermode.OrderMode OrderMode) {
        this.mOrderMode = OrderMode;
    }
    @Override
    public void setEventHandler(@Nullable com.evretro.mobile.presentation.contracts.StartOrderContract.EventHandler EventHandler) {
        // Bit 0x8 appears in no mask in executeBindings, so a new event handler changes no view;
        // the click callbacks read mEventHandler only when a click happens.
        this.mEventHandler = EventHandler;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the data object; other ids report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelHandlerData((com.evretro.mobile.presentation.model.StartOrderDataModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelHandlerData(com.evretro.mobile.presentation.model.StartOrderDataModel ViewModelHandlerData, int fieldId) {
        // fieldId 0 means the whole object changed, which sets 0x1, a bit in every value mask.
        // Each other field id sets its own bit, and the masks containing that bit decide what is
        // redone. For example, field 8 sets 0x100, which lies in 0x2303 and 0x2103, so
        // haveOrderMode, the pickup name visibility and the hint text are recomputed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 12) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 18) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 20) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 8) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 19) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 25) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 24) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 22) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        // An unknown field id returns false and leaves the flags untouched, so no rebind follows.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear under the lock, so changes that arrive during the pass set fresh bits and
        // trigger another pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.evretro.mobile.presentation.contracts.StartOrderContract.ViewModelHandler viewModelHandler = mViewModelHandler;
        // Locals start as null, false or 0. A value whose block is skipped is also never written,
        // because each view write tests the same mask as the computation it uses.
        com.evretro.mobile.presentation.model.StartOrderDataModel viewModelHandlerData = null;
        boolean haveOrderMode = false;
        boolean haveLocation = false;
        boolean readyToStart = false;
        int pickupNameVisibility = 0;
        int vehicalTypeLayoutVisibility = 0;
        int locationTextColor = 0;
        float locationTextSize = 0;
        float locationAlpha = 0;
        java.lang.String orderModeName = null;
        java.lang.String vehicleTypeName = null;
        java.lang.String locationAddress = null;
        java.lang.String orderModeMessage = null;
        java.lang.String locationText = null;
        java.lang.String orderModeHint = null;
        android.graphics.drawable.Drawable orderModeDrawable = null;

        // 0x3ff3 is the union of all value masks (bits 0x1, 0x2, 0x10 through 0x1000 and 0x2000).
        // It leaves out 0x8, so a change of event handler alone skips every read.
        if ((dirtyFlags & 0x3ff3L) != 0) {

                // With no handler the data object stays null, and every read below falls back to
                // false, 0 or null.
                if (viewModelHandler != null) {
                    // read viewModelHandler.data
                    viewModelHandlerData = viewModelHandler.getData();
                }
            // Observes the current data object as local field 0, so its property changes reach
            // onFieldChange; a new object replaces the one observed before.
            updateRegistration(0, viewModelHandlerData);

            // 0x2303 = 0x2000 | 0x200 | 0x100 | 0x2 | 0x1: a full refresh, a new handler or data
            // object, or a change of field 8 or 19.
            if ((dirtyFlags & 0x2303L) != 0) {

                    if (viewModelHandlerData != null) {
                        // read viewModelHandler.data.haveOrderMode
                        haveOrderMode = viewModelHandlerData.isHaveOrderMode();
                    }
                // record which branch of haveOrderMode the later reads depend on
                if((dirtyFlags & 0x2103L) != 0) {
                    if(haveOrderMode) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }
                // The true branch sets 0x8000000, which gates the order-mode message read further
                // down; when haveOrderMode is false the message is never read.
                if((dirtyFlags & 0x2303L) != 0) {
                    if(haveOrderMode) {
                            dirtyFlags |= 0x8000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000L;
                    }
                }

                // Example: haveOrderMode false gives View.GONE, so the pickup name is hidden until
                // an order mode exists.
                if ((dirtyFlags & 0x2103L) != 0) {

                        // read !haveOrderMode ? View.GONE : View.VISIBLE
                        pickupNameVisibility = !haveOrderMode ? android.view.View.GONE : android.view.View.VISIBLE;
                }
            }
            if ((dirtyFlags & 0x2083L) != 0) {

                    if (viewModelHandlerData != null) {
                        // read viewModelHandler.data.orderModeName
                        orderModeName = viewModelHandlerData.getOrderModeName();
                    }
            }
            // 0x3003 adds bit 0x1000 from field 22, so only that field (besides full and object
            // changes) re-evaluates readiness.
            if ((dirtyFlags & 0x3003L) != 0) {

                    if (viewModelHandlerData != null) {
                        // read viewModelHandler.data.readyToStart
                        readyToStart = viewModelHandlerData.isReadyToStart();
                    }
            }
            // safeUnbox turns a null Boolean, including the null passed when there is no data
            // object, into false, so the vehicle layout stays GONE unless the value is true.
            if ((dirtyFlags & 0x2403L) != 0) {

                    // read viewModelHandler.data.vehicleTypeVisible
                    boolean vehicleTypeVisible = androidx.databinding.ViewDataBinding.safeUnbox(viewModelHandlerData != null ? viewModelHandlerData.getVehicleTypeVisible() : null);
                if((dirtyFlags & 0x2403L) != 0) {
                    if(vehicleTypeVisible) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }

                    // read vehicleTypeVisible ? View.VISIBLE : View.GONE
                    vehicalTypeLayoutVisibility = vehicleTypeVisible ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x2033L) != 0) {

                    if (viewModelHandlerData != null) {
                        // read viewModelHandler.data.haveLocation
                        haveLocation = viewModelHandlerData.isHaveLocation();
                    }
                // A true value sets 0x8000, which gates the address read below; otherwise the
                // address stays null and is not shown.
                if((dirtyFlags & 0x2033L) != 0) {
                    if(haveLocation) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                if((dirtyFlags & 0x2013L) != 0) {
                    if(haveLocation) {
                            dirtyFlags |= 0x20000L;
                            dirtyFlags |= 0x80000L;
                            dirtyFlags |= 0x2000000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                            dirtyFlags |= 0x40000L;
                            dirtyFlags |= 0x1000000L;
                    }
                }

                // Example: without a location, the order-mode row gets alpha 0.35 and the location
                // text gets the contrast color and the small size; with one, it gets alpha 1, the
                // blue color and the default size.
                if ((dirtyFlags & 0x2013L) != 0) {

                        // read haveLocation ? 1f : 0.35f
                        locationAlpha = haveLocation ? 1f : 0.35f;
                        // read haveLocation ? R.color.blue_new_spp : R.color.evretro_dark_text_contrast
                        locationTextColor = getColorFromResource(mboundView5, haveLocation ? R.color.blue_new_spp : R.color.evretro_dark_text_contrast);
                        // read haveLocation ? R.dimen.text_size_default : R.dimen.text_size_small
                        locationTextSize = mboundView5.getResources().getDimension(haveLocation ? R.dimen.text_size_default : R.dimen.text_size_small);
                }
            }
            // orderModeId falls back to 0 with no data object, but the drawable then stays null
            // because only the data object supplies it.
            if ((dirtyFlags & 0x2043L) != 0) {

                    // read viewModelHandler.data.orderModeId
                    int orderModeId = viewModelHandlerData != null ? viewModelHandlerData.getOrderModeId() : 0;
                    if (viewModelHandlerData != null) {
                        // read viewModelHandler.data.getOrderModeDrawable(context, orderModeId)
                        orderModeDrawable = viewModelHandlerData.getOrderModeDrawable(getRoot().getContext(), orderModeId);
                    }
            }
            if ((dirtyFlags & 0x2803L) != 0) {

                    if (viewModelHandlerData != null) {
                        // read viewModelHandler.data.vehicleTypeName
                        vehicleTypeName = viewModelHandlerData.getVehicleTypeName();
                    }
            }
        }
        // This bit is set above only when haveLocation was read as true.
        if ((dirtyFlags & 0x8000L) != 0) {

            if (viewModelHandlerData != null) {
                locationAddress = viewModelHandlerData.getLocationAddress();
            }
        }
        if ((dirtyFlags & 0x8000000L) != 0) {

            if (viewModelHandlerData != null) {
                orderModeMessage = viewModelHandlerData.getOrderModeMessage();
            }
        }

        // Example: haveLocation false shows the select_a_location string; true shows
        // locationAddress, which may still be null if the data object returned none.
        if ((dirtyFlags & 0x2033L) != 0) {

                // read !haveLocation ? mboundView5.getResources().getString(R.string.select_a_location) : locationAddress
                locationText = (!haveLocation) ? (mboundView5.getResources().getString(R.string.select_a_location)) : (locationAddress);
        }
        // When there is no order mode, the hint comes from the EMPTY string resource; otherwise it
        // is the message read under 0x8000000.
        if ((dirtyFlags & 0x2303L) != 0) {

                // read !haveOrderMode ? hintText.getResources().getString(R.string.EMPTY) : orderModeMessage
                orderModeHint = (!haveOrderMode) ? (hintText.getResources().getString(R.string.EMPTY)) : (orderModeMessage);
        }
        // With no data object readyToStart stays false, so the start button is disabled.
        if ((dirtyFlags & 0x3003L) != 0) {

            this.buttonStartOrder.setEnabled(readyToStart);
        }
        // Only invalidateAll sets 0x2000, so listeners, the Lottie animation and the location icon
        // are applied on a full refresh and not on every data change.
        if ((dirtyFlags & 0x2000L) != 0) {

            this.buttonStartOrder.setOnClickListener(mCallback11);
            com.evretro.mobile.presentation.binding.LottieBindingAdapter.assignAnimation(this.mboundView1, "frostychooselocation.json", "/images");
            this.mboundView12.setOnClickListener(mCallback10);
            this.mboundView2.setOnClickListener(mCallback8);
            this.mboundView6.setOnClickListener(mCallback9);
            android.widget.ImageView view = startOrderLocationLeftImage;
            android.content.Context context = view.getContext();
            android.graphics.drawable.Drawable androidxAppcompatResourcesGetDrawableStartOrde = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.ic_start_location);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(view,
                    androidxAppcompatResourcesGetDrawableStartOrde);
        }
        if ((dirtyFlags & 0x2303L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.hintText, orderModeHint);
        }
        if ((dirtyFlags & 0x2013L) != 0) {

            // The same haveLocation value drives mboundView4's visibility, the location text style
            // and whether the order-mode row can be tapped.
            com.evretro.mobile.presentation.binding.VisibilityBindingAdapter.setVisibility(this.mboundView4, haveLocation);
            this.mboundView5.setTextColor(locationTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextSize(this.mboundView5,
                locationTextSize);
            this.mboundView6.setEnabled(haveLocation);
            // setAlpha needs API 11, so older builds only change the enabled state.
            final int sdkInt = getBuildSdkInt();
            if (sdkInt >= 11) {
                this.mboundView6.setAlpha(locationAlpha);
            }
        }
        if ((dirtyFlags & 0x2033L) != 0) {

            // Written apart from the styling because the text also depends on the address bit
            // 0x20, while the styling needs only the haveLocation bit 0x10.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, locationText);
        }
        if ((dirtyFlags & 0x2083L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pickupName, orderModeName);
        }
        if ((dirtyFlags & 0x2103L) != 0) {

            this.pickupName.setVisibility(pickupNameVisibility);
        }
        if ((dirtyFlags & 0x2043L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.startOrderOrderModeLeftImage, orderModeDrawable);
        }
        if ((dirtyFlags & 0x2803L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.vehicalTypeColor, vehicleTypeName);
        }
        if ((dirtyFlags & 0x2403L) != 0) {

            this.vehicalTypeLayout.setVisibility(vehicalTypeLayoutVisibility);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // eventHandler != null
                boolean eventHandlerJavaLangObjectNull = false;
                // eventHandler
                com.evretro.mobile.presentation.contracts.StartOrderContract.EventHandler eventHandler = mEventHandler;
                // eventHandler != null
                eventHandlerJavaLangObjectNull = (eventHandler) != (null);
                if (eventHandlerJavaLangObjectNull) {
                    eventHandler.promptForLocation();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // eventHandler
                com.evretro.mobile.presentation.contracts.StartOrderContract.EventHandler eventHandler = mEventHandler;
                // eventHandler != null
                boolean eventHandlerJavaLangObjectNull = false;
                // eventHandler != null
                eventHandlerJavaLangObjectNull = (eventHandler) != (null);
                if (eventHandlerJavaLangObjectNull) {
                    eventHandler.promptForOrderMode();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModelHandler
                com.evretro.mobile.presentation.contracts.StartOrderContract.ViewModelHandler viewModelHandler = mViewModelHandler;
                // viewModelHandler != null
                boolean viewModelHandlerJavaLangObjectNull = false;
                // viewModelHandler != null
                viewModelHandlerJavaLangObjectNull = (viewModelHandler) != (null);
                if (viewModelHandlerJavaLangObjectNull) {
                    // The handler's own selected order mode is passed back into it to open the
                    // dialog.
                    viewModelHandler.openVehiclePickUpDialog(viewModelHandler.getSelectedOrderMode());
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // eventHandler != null
                boolean eventHandlerJavaLangObjectNull = false;
                // eventHandler
                com.evretro.mobile.presentation.contracts.StartOrderContract.EventHandler eventHandler = mEventHandler;
                // eventHandler != null
                eventHandlerJavaLangObjectNull = (eventHandler) != (null);
                if (eventHandlerJavaLangObjectNull) {
                    eventHandler.startOrderFunnel();
                }
                break;
            }
        }
    }
    /**
     * This initializer runs before the constructor body, where invalidateAll replaces it with
     * 0x2000.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
