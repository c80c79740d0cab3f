/*
 * A fulfillment handler that runs at once with no delay: execute() passes its event to the
 * callback's onFulfillmentComplete. The handler can only be made through the Builder, which stores
 * the event's order and, if given, the callback.
 */
package com.evretro.mobile.proximity.event.handler.manual;

import com.evretro.mobile.proximity.FulfillmentOrder;
import com.evretro.mobile.proximity.event.fulfillment.FulfillmentEvent;
import com.evretro.mobile.proximity.event.handler.FulfillmentEventHandler;
import com.evretro.mobile.proximity.workflow.FulfillmentWorkflow;

public class ManualEventHandler extends FulfillmentEventHandler
{
    private FulfillmentOrder mOrder;

    FulfillmentWorkflow.FulfillmentEventCallback mEventListener;

    /**
     * Private, so the Builder is the only way to get an instance with mOrder filled in.
     */
    private ManualEventHandler(FulfillmentEvent event)
    {
        super(event);
    }

    @Override
    protected void execute()
    {
        // With no callback set through the Builder, execute() does nothing.
        if (mEventListener != null)
        {
            mEventListener.onFulfillmentComplete(mEvent);
        }
    }

    public FulfillmentOrder getOrder()
    {
        return mOrder;
    }

    public static class Builder
    {
        private ManualEventHandler mEventHandler;

        public Builder(FulfillmentEvent event)
        {
            mEventHandler = new ManualEventHandler(event);
            // The order is read once here; getOrder returns this stored value.
            mEventHandler.mOrder = event.getOrder();
        }

        public Builder fulfillmentEventCallback(FulfillmentWorkflow.FulfillmentEventCallback eventListener)
        {
            mEventHandler.mEventListener = eventListener;
            return this;
        }

        public ManualEventHandler build()
        {
            return mEventHandler;
        }
    }
}
