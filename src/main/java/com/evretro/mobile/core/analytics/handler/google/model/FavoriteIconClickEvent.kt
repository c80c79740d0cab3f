/*
 * Models a tap on a restaurant's favorite icon. Besides the page fields it keeps the restaurant's
 * id, which the connector sends as the site number.
 */
package com.evretro.mobile.core.analytics.handler.google.model

import java.util.Locale

class FavoriteIconClickEvent(pageTitle: String, eventLabel: String, pageUrl: String, restaurantId: String?) : GoogleAnalyticsEvent {

    private val customEventData = GoogleAnalyticsCustomEventData(
        EVENT_CATEGORY,
        EVENT_ACTION
    )

    var virtualPageTitle: String = ""
    var virtualPageUrl: String = ""
    var virtualEventLabel: String = ""
    val restaurantId: String? = restaurantId

    companion object {
        const val EVENT_CATEGORY = "Screen Interaction"
        const val EVENT_ACTION = "Button Click"
    }

    init {
        virtualPageTitle = pageTitle.lowercase(Locale.ROOT)
        virtualPageUrl = pageUrl.lowercase(Locale.ROOT)
        virtualEventLabel = eventLabel
        customEventData.eventLabel = virtualEventLabel
    }

    override fun getEventData(): GoogleAnalyticsDataRepresentable = customEventData
}
