/*
 * Base event that wraps a required Fulfillment and reads its type, order and trigger id from it.
 * The successful flag starts false, and only the private success subclass returned by
 * Factory.createEvent sets it to true. FulfillmentErrorEvent leaves it false.
 */
package com.evretro.mobile.proximity.event.fulfillment;

import androidx.annotation.NonNull;

import com.evretro.mobile.proximity.FulfillmentOrder;
import com.evretro.mobile.proximity.event.fulfillment.type.Fulfillment;

public abstract class FulfillmentEvent
{
    public FulfillmentEvent(@NonNull Fulfillment fulfillmentType)
    {
        // The annotation alone does not reject null, so this check makes a null fail when the
        // event is built rather than later in the getters.
        if (fulfillmentType == null)
        {
            throw new IllegalArgumentException("Cannot instantiate with null. Fulfillment type must be non-null.");
        }
        this.fulfillmentType = fulfillmentType;
    }

    /**
     * true if this event describes a successful fulfillment. Failed fulfillments are represented
     * by {@link FulfillmentErrorEvent}.
     */
    boolean successful;
    /**
     * Generic description of the fulfillment that occurred.
     */
    private Fulfillment fulfillmentType;

    public boolean isSuccessful()
    {
        return successful;
    }

    public Fulfillment.Type getFulfillmentType()
    {
        return fulfillmentType.getType();
    }

    public FulfillmentOrder getOrder()
    {
        return fulfillmentType.getOrder();
    }

    public String getFulfillmentTriggerId()
    {
        return fulfillmentType.getFulfillmentId();
    }

    @Override
    public String toString()
    {
        return "FulfillmentEvent{" +
                "successful=" + successful +
                ", fulfillmentType=" + fulfillmentType +
                '}';
    }

    /**
     * Event for a successful fulfillment. To describe an error, use {@link FulfillmentErrorEvent}.
     * This event always has successful=true.
     */
    private static class GenericSuccessfulFulfillmentEvent extends FulfillmentEvent
    {
        GenericSuccessfulFulfillmentEvent(@NonNull Fulfillment fulfillmentType)
        {
            super(fulfillmentType);
            // Set after the super call because the base constructor does not take a success flag.
            successful = true;
        }
    }

    public static class Factory
    {
        /**
         * Package-private constructor; createEvent is static, so callers never need an instance.
         */
        Factory()
        {
        }

        @NonNull
        public static FulfillmentEvent createEvent(@NonNull Fulfillment fulfillment)
        {
            return new GenericSuccessfulFulfillmentEvent(fulfillment);
        }
    }
}
