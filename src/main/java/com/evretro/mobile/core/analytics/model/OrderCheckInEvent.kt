/*
 * Check-in of a placed order; the label is the order's fulfillment mode (for example Curbside).
 * The connector sends it under the check_in name.
 */
package com.evretro.mobile.core.analytics.model

import com.evretro.mobile.core.analytics.handler.google.model.GoogleAnalyticsCustomEventData
import com.evretro.mobile.core.analytics.handler.google.model.GoogleAnalyticsDataRepresentable
import com.evretro.mobile.core.analytics.handler.google.model.GoogleAnalyticsEvent

class OrderCheckInEvent(orderMode: String?) : GoogleAnalyticsEvent {

    private val customEventData = GoogleAnalyticsCustomEventData(EVENT_CATEGORY, EVENT_ACTION)

    init {
        customEventData.eventLabel = orderMode
    }

    override fun getEventData(): GoogleAnalyticsDataRepresentable = customEventData

    companion object {
        const val EVENT_CATEGORY = "Check In"
        const val EVENT_ACTION = "Order Check In"
    }
}
