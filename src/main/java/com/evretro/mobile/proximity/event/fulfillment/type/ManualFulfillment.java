package com.evretro.mobile.proximity.event.fulfillment.type;

import com.evretro.mobile.proximity.FulfillmentOrder;

/**
 * A fulfillment the user triggered by hand (check-in); its type id is 3 and its trigger id the
 * order id.
 */
public class ManualFulfillment extends Fulfillment
{
    public static final int MANUAL_TYPE_ID = 3;

    public ManualFulfillment(FulfillmentOrder order)
    {
        super(String.valueOf(order.getOrderId()), order);
        type = new ManualType();
    }

    private static class ManualType extends Type
    {
        ManualType()
        {
            super("Manual Fulfillment", MANUAL_TYPE_ID);
        }
    }
}
