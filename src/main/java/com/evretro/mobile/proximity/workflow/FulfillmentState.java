package com.evretro.mobile.proximity.workflow;

/**
 * Where an order stands in the fulfillment queue.
 */
public enum FulfillmentState
{
    MONITORING,
    PENDING,
    FULFILLED,
    NOT_FOUND
}
