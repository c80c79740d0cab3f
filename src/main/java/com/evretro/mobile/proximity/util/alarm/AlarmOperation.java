package com.evretro.mobile.proximity.util.alarm;

import com.evretro.mobile.proximity.FulfillmentOrder;

import java.util.List;

/**
 * Alarms at the closing times of the orders' restaurants.
 */
public interface AlarmOperation
{
    void setAlarmsFor(List<FulfillmentOrder> fulfillmentOrders);

    void cancelAlarmsFor(List<FulfillmentOrder> fulfillmentOrders);

    void setListener(AlarmManager.AlarmEventListener eventListener);

    void cancelAll();
}
