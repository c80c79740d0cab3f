/*
 * Holds the start order screen's state in plain fields and passes each change to the binding: a
 * setter stores its value, then calls notifyPropertyChanged with that property's id. Two bindable
 * values, isHaveOffer and getVehicleTypeVisible, are computed from other fields rather than
 * stored, so the setters of those fields also fire the derived id. The curbside close time, submit
 * buffer and UTC offset are only kept for callers and never notify. getOrderModeDrawable reads
 * none of the fields; it maps the mode id it is passed to an icon.
 */
package com.evretro.mobile.presentation.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.evretro.mobile.R;

/**
 * What the start order screen shows: the chosen restaurant's address, the chosen order mode with
 * its hint, the curbside vehicle, and whether the order can start. The screen's binding observes
 * it, so every setter tells the binding which property changed.
 */
public class StartOrderDataModel extends BaseObservable {

    // Property ids of the generated bindings (the key table of DataBinderMapperImpl).
    private static final int ID_HAVE_BAG_ITEMS = 5;
    private static final int ID_HAVE_LOCATION = 6;
    private static final int ID_HAVE_OFFER = 7;
    private static final int ID_HAVE_ORDER_MODE = 8;
    private static final int ID_LOCATION_ADDRESS = 12;
    private static final int ID_OFFER = 13;
    private static final int ID_ORDER_MODE_ID = 18;
    private static final int ID_ORDER_MODE_MESSAGE = 19;
    private static final int ID_ORDER_MODE_NAME = 20;
    private static final int ID_READY_TO_START = 22;
    private static final int ID_VEHICLE_TYPE_NAME = 24;
    private static final int ID_VEHICLE_TYPE_VISIBLE = 25;

    // Order mode ids: 0 drive-thru, 1 dine-in, 2 carry-out, 4 curbside
    private static final int ORDER_MODE_DRIVE_THRU = 0;
    private static final int ORDER_MODE_DINE_IN = 1;
    private static final int ORDER_MODE_CURBSIDE = 4;

    private Offer offer;
    private boolean haveLocation;
    private String locationAddress;
    private boolean haveOrderMode;
    /**
     * -1 means no mode has been chosen yet. Passed to getOrderModeDrawable, it falls to the
     * default branch and shows the carry-out icon.
     */
    private int orderModeId = -1;
    private String orderModeName;
    private String orderModeMessage;
    private boolean readyToStart;
    private boolean haveBagItems;
    private String vehicleTypeName;
    private String curbsideCloseTime;
    private int curbsideSubmitBuffer;
    private int utcOffset;

    /**
     * Only the offer is set here, and no change is announced. The flags start false, the texts
     * start null and the mode id starts at -1 until the screen's setters fill them.
     */
    public StartOrderDataModel(Offer offer) {
        this.offer = offer;
    }

    @Bindable
    public Offer getOffer() {
        return offer;
    }

    public void setOffer(Offer offer) {
        this.offer = offer;
        // The second id is fired because isHaveOffer is derived from offer. Without it, a view
        // bound to that flag would keep its old state, for example staying hidden after an offer
        // arrives.
        notifyPropertyChanged(ID_OFFER);
        notifyPropertyChanged(ID_HAVE_OFFER);
    }

    @Bindable
    public boolean isHaveOffer() {
        return offer != null;
    }

    @Bindable
    public boolean isHaveLocation() {
        return haveLocation;
    }

    public void setHaveLocation(boolean haveLocation) {
        this.haveLocation = haveLocation;
        notifyPropertyChanged(ID_HAVE_LOCATION);
    }

    @Bindable
    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
        notifyPropertyChanged(ID_LOCATION_ADDRESS);
    }

    @Bindable
    public boolean isHaveOrderMode() {
        return haveOrderMode;
    }

    /**
     * haveOrderMode is stored on its own and does not follow orderModeId, so setting a mode id
     * leaves this flag unchanged until it is set as well.
     */
    public void setHaveOrderMode(boolean haveOrderMode) {
        this.haveOrderMode = haveOrderMode;
        notifyPropertyChanged(ID_HAVE_ORDER_MODE);
    }

    @Bindable
    public int getOrderModeId() {
        return orderModeId;
    }

    public void setOrderModeId(int orderModeId) {
        this.orderModeId = orderModeId;
        notifyPropertyChanged(ID_ORDER_MODE_ID);
    }

    @Bindable
    public String getOrderModeName() {
        return orderModeName;
    }

    public void setOrderModeName(String orderModeName) {
        this.orderModeName = orderModeName;
        notifyPropertyChanged(ID_ORDER_MODE_NAME);
    }

    @Bindable
    public String getOrderModeMessage() {
        return orderModeMessage;
    }

    public void setOrderModeMessage(String orderModeMessage) {
        this.orderModeMessage = orderModeMessage;
        notifyPropertyChanged(ID_ORDER_MODE_MESSAGE);
    }

    @Bindable
    public boolean isReadyToStart() {
        return readyToStart;
    }

    public void setReadyToStart(boolean readyToStart) {
        this.readyToStart = readyToStart;
        notifyPropertyChanged(ID_READY_TO_START);
    }

    @Bindable
    public boolean isHaveBagItems() {
        return haveBagItems;
    }

    public void setHaveBagItems(boolean haveBagItems) {
        this.haveBagItems = haveBagItems;
        notifyPropertyChanged(ID_HAVE_BAG_ITEMS);
    }

    @Bindable
    public String getVehicleTypeName() {
        return vehicleTypeName;
    }

    public void setVehicleTypeName(String vehicleTypeName) {
        this.vehicleTypeName = vehicleTypeName;
        notifyPropertyChanged(ID_VEHICLE_TYPE_NAME);
        // The visibility is computed from the name, so it is announced too. Setting null or ""
        // hides the vehicle row, and any other text shows it.
        notifyPropertyChanged(ID_VEHICLE_TYPE_VISIBLE);
    }

    /**
     * The vehicle row shows once a vehicle has been chosen for the order.
     */
    @Bindable
    public Boolean getVehicleTypeVisible() {
        return !TextUtils.isEmpty(vehicleTypeName);
    }

    /**
     * These three values are neither bindable nor notified. Changing them does not refresh the
     * screen; they only carry data to the code that reads them.
     */
    public String getCurbsideCloseTime() {
        return curbsideCloseTime;
    }

    public void setCurbsideCloseTime(String curbsideCloseTime) {
        this.curbsideCloseTime = curbsideCloseTime;
    }

    public int getCurbsideSubmitBuffer() {
        return curbsideSubmitBuffer;
    }

    public void setCurbsideSubmitBuffer(int curbsideSubmitBuffer) {
        this.curbsideSubmitBuffer = curbsideSubmitBuffer;
    }

    public int getUtcOffset() {
        return utcOffset;
    }

    public void setUtcOffset(int utcOffset) {
        this.utcOffset = utcOffset;
    }

    /**
     * The icon of the given order mode; any mode other than drive-thru, dine-in and curbside shows
     * the carry-out icon.
     */
    public Drawable getOrderModeDrawable(Context context, int orderModeId) {
        int drawableId;
        // Switches on the argument, not on the stored orderModeId. Carry-out (2) and any unknown
        // id, such as -1, take the default branch.
        switch (orderModeId) {
            case ORDER_MODE_DRIVE_THRU:
                drawableId = R.drawable.ic_start_drivethru;
                break;
            case ORDER_MODE_DINE_IN:
                drawableId = R.drawable.ic_start_dinein;
                break;
            case ORDER_MODE_CURBSIDE:
                drawableId = R.drawable.ic_curbside_icon;
                break;
            default:
                drawableId = R.drawable.ic_start_carryout;
                break;
        }
        // The drawable is looked up through the given context on every call; the model caches
        // nothing.
        return ContextCompat.getDrawable(context, drawableId);
    }
}
