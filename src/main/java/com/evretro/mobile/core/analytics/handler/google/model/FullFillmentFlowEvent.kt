/*
 * Fulfillment method event for starting the fulfillment flow. Its fixed action makes the parent
 * copy the label into actionType, and the label constants here choose how fulfillmentName is
 * filled.
 */
package com.evretro.mobile.core.analytics.handler.google.model

/**
 * Used to create FulfillmentMethodEvent related to the Fulfillment flow.
 *
 * @constructor this fullfillment label
 */
class FullFillmentFlowEvent constructor(label: String?) :  FullfillmentMethodEvent(label, START_FULFILLMENT_FLOW )    {

    companion object {
        const val START_DELIVERY = "Start Delivery"
        const val START_NON_DELIVERY = "Start Non Delivery"
        const val START_FULFILLMENT_FLOW = "Start Fulfillment Flow"
    }
}
