/*
 * Turns manual customer actions reported by the ManualActionManager singleton into fulfillment
 * events for the listener passed to the constructor. The constructor registers this instance as
 * the manager's listener, and the start and stop methods delegate to the manager. The orders
 * given to startMonitoring and not yet stopped are the only source for id lookups. A check-in for
 * an id among them becomes a ManualFulfillment event, and an unknown id becomes an
 * order-not-found error event. Every emission is skipped when mListener is null.
 */
package com.evretro.mobile.proximity.workflow.monitor.manual;

import android.os.Parcel;
import android.os.Parcelable;

import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.proximity.FulfillmentOrder;
import com.evretro.mobile.proximity.event.fulfillment.FulfillmentErrorEvent;
import com.evretro.mobile.proximity.event.fulfillment.FulfillmentEvent;
import com.evretro.mobile.proximity.event.fulfillment.type.ManualFulfillment;
import com.evretro.mobile.proximity.service.manual.manager.ManualActionManager;
import com.evretro.mobile.proximity.service.manual.service.ManualActionReceiver;
import com.evretro.mobile.proximity.workflow.monitor.FulfillmentMonitor;

import java.util.ArrayList;
import java.util.List;

public class ManualFulfillmentMonitor extends FulfillmentMonitor<FulfillmentOrder> implements ManualActionReceiver.ManualEventListener{

    protected ManualActionManager mManualActionManager=null;
    protected List<FulfillmentOrder> mOrders = new ArrayList<>();

    /**
     * Reached only through CREATOR. It leaves mManualActionManager null, registers no listener and
     * starts with an empty mOrders.
     */
    private ManualFulfillmentMonitor(){

    }

    public ManualFulfillmentMonitor(FulfillmentTriggeredEventListener listener) {
        super(listener);
        mManualActionManager=ManualActionManager.getInstance();
        mManualActionManager.setManualListener(this);

    }

    @Override
    public void startMonitor() {
        mManualActionManager.start();
    }

    @Override
    public void stopMonitor() {
        mManualActionManager.stop();
    }

    @Override
    public void startMonitoring(List<FulfillmentOrder> items) {
        EvretroLog.Log("ManualFulfillmentMonitor: Adding " + items + " to monitored list");
        // Appends to the monitored list, which is owned by this monitor,
        // so a later removeAll in stopMonitoring leaves the caller's list untouched.
        mOrders.addAll(items);
        mManualActionManager.startMonitoringOrder(items);
    }

    @Override
    public void stopMonitoring(List<FulfillmentOrder> items) {
        EvretroLog.Log("ManualFulfillmentMonitor: Removing " + items + " from monitored list");
        mOrders.removeAll(items);
        mManualActionManager.stopMonitoringOrder(items);
    }

    private FulfillmentOrder getOrderById(long orderId){
        for(FulfillmentOrder order : mOrders){
            if(order.getOrderId() == orderId){
                return order;
            }
        }
        return null;
    }

    @Override
    public void onCheckIn(long orderId) {
        // Looks among orders from every startMonitoring call not yet stopped.
        FulfillmentOrder order = getOrderById(orderId);

        if(order == null){
            if (mListener != null) {
                mListener.onFulfillmentTriggeredEvent(FulfillmentErrorEvent.orderNotFound(orderId));
            }
            return;
        }

        if (mListener != null) {
            mListener.onFulfillmentTriggeredEvent(
                    FulfillmentEvent.Factory.createEvent(new ManualFulfillment(order)));
        }
    }

    @Override
    public void onCancel(long orderId) {
        // Reports the cancellation for any id, with no check against mOrders.
        if (mListener != null) {
            mListener.onFulfillmentTriggeredEvent(FulfillmentErrorEvent.orderCancelled(orderId));
        }
    }

    @Override
    public void onChangeOrderMode(int orderId) {
        // Widened to long to match getOrderById and orderNotFound.
        long longOrderId = orderId;

        // Only the missing case emits an event. A known order produces no callback here.
        if(getOrderById(longOrderId) == null){
            if (mListener != null) {
                mListener.onFulfillmentTriggeredEvent(FulfillmentErrorEvent.orderNotFound(longOrderId));
            }
        }
    }

    @Override
    public void onChangeLocation() {

    }

    @Override
    public void onWait() {

    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Parcelable.Creator<ManualFulfillmentMonitor> CREATOR
            = new Parcelable.Creator<ManualFulfillmentMonitor>() {
        public ManualFulfillmentMonitor createFromParcel(Parcel in) {
            return new ManualFulfillmentMonitor();
        }

        public ManualFulfillmentMonitor[] newArray(int size) {
            return new ManualFulfillmentMonitor[size];
        }
    };
}
