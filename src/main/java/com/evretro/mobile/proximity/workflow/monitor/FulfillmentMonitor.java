package com.evretro.mobile.proximity.workflow.monitor;

import com.evretro.mobile.proximity.event.fulfillment.FulfillmentEvent;

import java.util.List;

/**
 * Watches items for something that fulfils or ends them and reports it to the listener.
 * startMonitor and stopMonitor switch the watch itself on and off; startMonitoring and
 * stopMonitoring add and remove the items watched.
 */
public abstract class FulfillmentMonitor<T>
{
    protected FulfillmentTriggeredEventListener mListener;

    protected FulfillmentMonitor()
    {
    }

    protected FulfillmentMonitor(FulfillmentTriggeredEventListener listener)
    {
        mListener = listener;
    }

    public abstract void startMonitor();

    public abstract void stopMonitor();

    public abstract void startMonitoring(List<T> items);

    public abstract void stopMonitoring(List<T> items);

    public interface FulfillmentTriggeredEventListener
    {
        void onFulfillmentTriggeredEvent(FulfillmentEvent event);
    }
}
