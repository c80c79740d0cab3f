/*
 * Models a button click on any page as a Screen Interaction / Button Click event. The page title
 * and URL are stored lowercased and the label as given.
 */
package com.evretro.mobile.core.analytics.handler.google.model

import java.util.Locale

class GenericButtonClickEvent(pageTitle: String, eventLabel: String, pageUrl: String) : GoogleAnalyticsEvent {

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
    }

    init {
        virtualPageTitle = pageTitle.lowercase(Locale.ROOT)
        virtualPageUrl = pageUrl.lowercase(Locale.ROOT)
        virtualEventLabel = eventLabel
        customEventData.eventLabel = virtualEventLabel
    }

    override fun getEventData(): GoogleAnalyticsDataRepresentable = customEventData
}
