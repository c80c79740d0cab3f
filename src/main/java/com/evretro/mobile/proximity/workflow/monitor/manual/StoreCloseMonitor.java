/*
 * Keeps its own list of watched orders beside the alarm operation it gets from AlarmManager.
 * startMonitor registers this object for alarm callbacks. startMonitoring and stopMonitoring
 * change the list and its alarms. stopMonitor calls cancelAll and clears the listener. An alarm is
 * reported only if its order id is still in the list.
 */
package com.evretro.mobile.proximity.workflow.monitor.manual;

import android.content.Context;

import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.proximity.FulfillmentOrder;
import com.evretro.mobile.proximity.event.fulfillment.FulfillmentErrorEvent;
import com.evretro.mobile.proximity.util.alarm.AlarmManager;
import com.evretro.mobile.proximity.util.alarm.AlarmOperation;
import com.evretro.mobile.proximity.workflow.monitor.FulfillmentMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets an alarm at the closing time of each watched order's restaurant; when it rings for an order
 * still watched, the order is reported as expired.
 */
public class StoreCloseMonitor extends FulfillmentMonitor<FulfillmentOrder> implements AlarmManager.AlarmEventListener
{
    private final AlarmOperation mAlarmOperation;
    private final List<FulfillmentOrder> mOrders = new ArrayList<>();

    public StoreCloseMonitor(Context context, FulfillmentTriggeredEventListener listener)
    {
        super(listener);
        mAlarmOperation = AlarmManager.getInstance(context);
    }

    @Override
    public void startMonitor()
    {
        mAlarmOperation.setListener(this);
    }

    @Override
    public void stopMonitor()
    {
        mAlarmOperation.cancelAll();
        mAlarmOperation.setListener(null);
    }

    @Override
    public void startMonitoring(List<FulfillmentOrder> items)
    {
        EvretroLog.Log("StoreCloseMonitor: Watching closing times for " + items);
        for (FulfillmentOrder order : items)
        {
            // Duplicates are found with equals, so an order added twice keeps a single entry.
            if (!mOrders.contains(order))
            {
                mOrders.add(order);
            }
        }
        // Alarms are set for the whole watched list, not just the orders passed in, and a copy of
        // the list is handed over.
        mAlarmOperation.setAlarmsFor(new ArrayList<>(mOrders));
    }

    @Override
    public void stopMonitoring(List<FulfillmentOrder> items)
    {
        EvretroLog.Log("StoreCloseMonitor: No longer watching closing times for " + items);
        mOrders.removeAll(items);
        mAlarmOperation.cancelAlarmsFor(items);
    }

    @Override
    public void onAlarmTriggerEvent(int orderId)
    {
        for (FulfillmentOrder order : mOrders)
        {
            // The int id from the alarm is widened to long for the comparison. The first match
            // reports an expired error and ends the scan, and an id that is not in the list is
            // ignored.
            if (order.getOrderId() == orderId)
            {
                if (mListener != null)
                {
                    mListener.onFulfillmentTriggeredEvent(FulfillmentErrorEvent.orderExpired(orderId));
                }
                return;
            }
        }
    }
}
