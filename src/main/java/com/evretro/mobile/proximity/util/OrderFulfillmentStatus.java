package com.evretro.mobile.proximity.util;

/**
 * How an order's fulfillment ended: the order and the kind of trigger that fulfilled it.
 */
public class OrderFulfillmentStatus
{
    private final long mOrderId;
    private final FulfillmentType mFulfillmentType;

    public OrderFulfillmentStatus(long orderId, FulfillmentType fulfillmentType)
    {
        mOrderId = orderId;
        mFulfillmentType = fulfillmentType;
    }

    public long getOrderId()
    {
        return mOrderId;
    }

    public FulfillmentType getFulfillmentType()
    {
        return mFulfillmentType;
    }

    /**
     * The kinds of fulfillment, with the type id their fulfillment events carry.
     */
    public enum FulfillmentType
    {
        MANUAL(3);

        public final int typeId;

        FulfillmentType(int typeId)
        {
            this.typeId = typeId;
        }
    }
}
