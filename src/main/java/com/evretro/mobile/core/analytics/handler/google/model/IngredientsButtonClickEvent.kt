/*
 * Models an Ingredients button click on an item or combo page as a Screen Interaction / Button
 * Click event with a fixed label. The page title and URL are stored lowercased.
 */
package com.evretro.mobile.core.analytics.handler.google.model

import java.util.Locale

class IngredientsButtonClickEvent(title: String, pageUrl: String) : GoogleAnalyticsEvent {

    private val customEventData = GoogleAnalyticsCustomEventData(
        EVENT_CATEGORY,
        EVENT_ACTION
    )

    var virtualPageTitle: String = ""
    var virtualPageUrl: String = ""
    var virtualEventLabel: String = ""

    companion object {
        const val EVENT_CATEGORY = "Screen Interaction"
        const val EVENT_ACTION = "Button Click"
        const val EVENT_LABEL = "Ingredients"
    }

    init {
        virtualPageTitle = title.lowercase(Locale.ROOT)
        virtualPageUrl = pageUrl.lowercase(Locale.ROOT)
        virtualEventLabel = EVENT_LABEL
        customEventData.eventLabel = virtualEventLabel
    }

    override fun getEventData(): GoogleAnalyticsDataRepresentable = customEventData
}
