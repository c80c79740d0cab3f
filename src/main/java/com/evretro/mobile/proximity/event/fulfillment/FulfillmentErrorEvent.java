/*
 * Builds failed-fulfillment events that know only an order id. Each factory wraps the id in a
 * placeholder order and stores its message as the name of a Fulfillment error type. It then sets
 * one of the negative error codes. The successful flag is never set, so these events always report
 * isSuccessful as false.
 */
package com.evretro.mobile.proximity.event.fulfillment;

import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.proximity.FulfillmentLocation;
import com.evretro.mobile.proximity.FulfillmentOrder;
import com.evretro.mobile.proximity.event.fulfillment.type.Fulfillment;

public class FulfillmentErrorEvent extends FulfillmentEvent
{
    /**
     * Codes run from -100 to -103; the not-found code is private, so callers can compare against
     * it only through getErrorCode values.
     */
    private static final int ORDER_NOT_FOUND_ERROR_CODE = -103;
    public static final int ORDER_CANCELLED_ERROR_CODE = -100;
    public static final int ORDER_EXPIRED_ERROR_CODE = -101;
    public static final int STORE_CLOSED_ERROR_CODE = -102;
    private int errorCode;

    private FulfillmentErrorEvent(long orderId, String errorMessage)
    {
        // No real order is available, so FalseOrder carries just the id into the event.
        super(Fulfillment.errorType(new FalseOrder(orderId), errorMessage));
    }

    public static FulfillmentErrorEvent orderNotFound(long orderId)
    {
        String errorMessage = "The requested order " + orderId + " was not found";
        FulfillmentErrorEvent errorEvent = new FulfillmentErrorEvent(orderId, errorMessage);
        // The code is assigned after construction because the private constructor does not take
        // one.
        errorEvent.errorCode = ORDER_NOT_FOUND_ERROR_CODE;
        return errorEvent;
    }

    public static FulfillmentErrorEvent orderExpired(long orderId)
    {
        String errorMessage = "Order " + orderId + " was cancelled because it has expired";
        FulfillmentErrorEvent errorEvent = new FulfillmentErrorEvent(orderId, errorMessage);
        errorEvent.errorCode = ORDER_EXPIRED_ERROR_CODE;
        return errorEvent;
    }

    public static FulfillmentErrorEvent orderCancelled(long orderId)
    {
        String errorMessage = "Order " + orderId + " was cancelled";
        FulfillmentErrorEvent errorEvent = new FulfillmentErrorEvent(orderId, errorMessage);
        errorEvent.errorCode = ORDER_CANCELLED_ERROR_CODE;
        return errorEvent;
    }

    public int getErrorCode()
    {
        return this.errorCode;
    }

    public String getErrorMessage()
    {
        // The message is held as the error type's name, which Fulfillment.errorType set from the
        // constructor's text.
        return super.getFulfillmentType().name;
    }

    @Override
    public String toString()
    {
        return "FulfillmentErrorEvent{" +
                "errorCode=" + errorCode +
                "} " + super.toString();
    }

    /**
     * Placeholder order in which only the id is real: the location is always a new EvretroLocation,
     * and the mode id is -1.
     */
    private static class FalseOrder implements FulfillmentOrder
    {
        private long orderId;

        FalseOrder(long orderId)
        {
            this.orderId = orderId;
        }

        @Override
        public long getOrderId()
        {
            return orderId;
        }

        @Override
        public FulfillmentLocation getFulfillmentLocation()
        {
            return new EvretroLocation();
        }

        @Override
        public int getOrderModeId()
        {
            return -1;
        }
    }
}
