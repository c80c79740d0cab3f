/*
 * The handler is created only through its Builder, which builds it from the event and then sets
 * the callback. The base class's process logs the event and calls execute, which passes the
 * failure on to that callback.
 */
package com.evretro.mobile.proximity.event.handler;

import com.evretro.mobile.proximity.event.fulfillment.FulfillmentErrorEvent;
import com.evretro.mobile.proximity.event.fulfillment.FulfillmentEvent;
import com.evretro.mobile.proximity.workflow.FulfillmentWorkflow;

/**
 * Reports a failed fulfillment to the callback. An event that is not already an error event is
 * reported as its order not being found.
 */
public class ErrorEventHandler extends FulfillmentEventHandler
{
    FulfillmentWorkflow.FulfillmentEventCallback mEventListener;

    private ErrorEventHandler(FulfillmentEvent event)
    {
        super(event);
    }

    @Override
    protected void execute()
    {
        // If the Builder never set a callback, the failure is dropped silently.
        if (mEventListener == null)
        {
            return;
        }
        if (mEvent instanceof FulfillmentErrorEvent)
        {
            mEventListener.onFulfillmentFailure((FulfillmentErrorEvent) mEvent);
        }
        else
        {
            // Any other event becomes an order-not-found error built from that event's order id,
            // so the callback is only ever given error events.
            mEventListener.onFulfillmentFailure(FulfillmentErrorEvent.orderNotFound(mEvent.getOrder().getOrderId()));
        }
    }

    public static class Builder
    {
        private ErrorEventHandler mEventHandler;

        public Builder(FulfillmentEvent event)
        {
            mEventHandler = new ErrorEventHandler(event);
        }

        public Builder fulfillmentEventCallback(FulfillmentWorkflow.FulfillmentEventCallback eventListener)
        {
            mEventHandler.mEventListener = eventListener;
            return this;
        }

        public ErrorEventHandler build()
        {
            return mEventHandler;
        }
    }
}
