/*
 * Each subclass holds the event it was built with. Callers run process, which logs the event and
 * then hands control to the subclass's execute.
 */
package com.evretro.mobile.proximity.event.handler;

import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.proximity.event.fulfillment.FulfillmentEvent;

/**
 * Handles one fulfillment event; process runs the subclass's execute.
 */
public abstract class FulfillmentEventHandler
{
    protected FulfillmentEvent mEvent;

    protected FulfillmentEventHandler(FulfillmentEvent event)
    {
        mEvent = event;
    }

    public void process()
    {
        EvretroLog.Log("FulfillmentEventHandler: Processing " + mEvent);
        execute();
    }

    protected abstract void execute();
}
