package com.evretro.mobile.proximity;

/**
 * An order that the fulfillment workflow watches: its id, its order mode and the restaurant it
 * will be fulfilled at.
 */
public interface FulfillmentOrder
{
    long getOrderId();

    FulfillmentLocation getFulfillmentLocation();

    int getOrderModeId();
}
