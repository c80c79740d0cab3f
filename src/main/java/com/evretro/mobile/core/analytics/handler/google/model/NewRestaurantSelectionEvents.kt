/*
 * Models the choice of a restaurant from a list tab. Besides the page fields it keeps the chosen
 * restaurant's id, which the connector sends as the site number, the location itself and its
 * position in the list.
 */
package com.evretro.mobile.core.analytics.handler.google.model

import com.evretro.mobile.presentation.model.EvretroLocation

import java.util.Locale

class NewRestaurantSelectionEvents(pageTitle: String, eventLabel: String, pageUrl: String, restaurantId: String?, evretroLocation: EvretroLocation?, position: Int) : GoogleAnalyticsEvent {

    private val customEventData = GoogleAnalyticsCustomEventData(
        EVENT_CATEGORY,
        EVENT_ACTION
    )

    var virtualPageTitle: String = ""
    var virtualPageUrl: String = ""
    var virtualEventLabel: String = ""
    val restaurantId: String? = restaurantId
    val evretroLocation: EvretroLocation? = evretroLocation
    val position: Int = position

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
