/*
 * Start Order fulfillment event that passes the caller's label and the START_ORDER string to
 * FullfillmentMethodEvent; the companion object holds the label strings for each fulfillment
 * method.
 */
package com.evretro.mobile.core.analytics.handler.google.model

class StartOrderEvent(fullfillmentLabel: String) : FullfillmentMethodEvent(
    fullfillmentLabel,
    START_ORDER
) {

    companion object {
        const val START_ORDER = "Start Order"
        const val IN_APP_DELIVERY = "In App Delivery | DoorDash"
        const val DINE_IN = "Dine In"
        const val DRIVE_THRU = "Drive Thru"
        const val CARRY_OUT = "Carry Out"
        const val CURBSIDE = "Curbside"
    }
}
