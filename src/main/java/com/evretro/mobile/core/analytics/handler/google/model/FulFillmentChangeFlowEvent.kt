/*
 * Fulfillment method event for the change-fulfillment flow. Its fixed action is Change
 * Fulfillment, so the parent sets actionType to that text and fulfillmentName to the label.
 */
package com.evretro.mobile.core.analytics.handler.google.model

/**
 * Used to create FulfillmentMethodEvent related to the Change Fulfillment Flow.
 *
 * @constructor this fullfillment label
 */
class FulFillmentChangeFlowEvent  constructor(label: String?) : FullfillmentMethodEvent(label, CHANGE_FULFILLMENT) {

    companion object {
        const val CHANGE_FULFILLMENT = "Change Fulfillment"
    }
}
