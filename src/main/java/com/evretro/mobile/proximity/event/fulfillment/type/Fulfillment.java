/*
 * Holds an order, an optional trigger id and a Type describing what happened. The only public way
 * to build one, errorType, creates an instance with a null id. It then replaces the default type
 * with an ErrorType that carries the message as its name. Subclasses can use the protected
 * constructor and type field to supply other Types.
 */
package com.evretro.mobile.proximity.event.fulfillment.type;

import androidx.annotation.NonNull;

import com.evretro.mobile.proximity.FulfillmentOrder;

/**
 * Fulfillment information relating to an order. This is an overall description of a Fulfillment
 * event that occurred, such as an error.
 */
public class Fulfillment
{
    /**
     * The default keeps the type from being null even when nothing assigns one; errorType
     * overwrites it.
     */
    protected Type type = new ErrorType("No Fulfillment");
    /**
     * Fulfillment id specific for this event. If the type has no specific id, then this is set to
     * null.
     */
    private String fulfillmentId;
    /**
     * The order this fulfillment refers to.
     */
    private FulfillmentOrder order;

    protected Fulfillment(String fulfillmentId, FulfillmentOrder order)
    {
        this.fulfillmentId = fulfillmentId;
        this.order = order;
    }

    @NonNull
    public static Fulfillment errorType(FulfillmentOrder order, String message)
    {
        ErrorType error = new ErrorType(message);
        Fulfillment fulfillment = new Fulfillment(null, order);
        // Assigned after construction because the constructor takes no type.
        fulfillment.type = error;
        return fulfillment;
    }

    public String getFulfillmentId()
    {
        return fulfillmentId;
    }

    public FulfillmentOrder getOrder()
    {
        return order;
    }

    public Type getType()
    {
        return type;
    }

    @Override
    public String toString()
    {
        return "Fulfillment{" +
                "fulfillmentId='" + fulfillmentId + '\'' +
                ", order=" + order +
                ", type=" + type +
                '}';
    }

    /**
     * Base type of a fulfillment event. This is a way to describe the event that occurred.
     */
    public abstract static class Type
    {
        public final String name;
        /**
         * ErrorType always passes -999, so errors cannot be told apart by this number, only by
         * name.
         */
        public final int typeId;

        protected Type(String name, int typeId)
        {
            this.name = name;
            this.typeId = typeId;
        }

        @Override
        public String toString()
        {
            return "Type{" +
                    "name='" + name + '\'' +
                    ", typeId=" + typeId +
                    '}';
        }
    }

    /**
     * Error type; its name holds the error message.
     */
    private static class ErrorType extends Type
    {
        ErrorType(String message)
        {
            // Every error shares type id -999, and the message is stored as the name.
            super(message, -999);
        }
    }
}
