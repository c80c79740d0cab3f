package com.evretro.mobile.proximity.service.manual.manager;

import com.evretro.mobile.proximity.FulfillmentOrder;

import java.util.List;

/**
 * Starting and stopping the watch for the user's manual actions on orders.
 */
public interface ManualActionOperations
{
    void start();

    void stop();

    void startMonitoringOrder(List<FulfillmentOrder> orders);

    void stopMonitoringOrder(List<FulfillmentOrder> orders);
}
