/*
 * Models a click that also reports the type of the page it happened on. The page title and URL are
 * stored lowercased; the label and page type as given.
 */
package com.evretro.mobile.core.analytics.handler.google.model

import java.util.Locale

class GenericClickEventWithPageType(pageTitle: String, eventLabel: String, pageType: String, pageUrl: String) : GoogleAnalyticsEvent {

    private val customEventData = GoogleAnalyticsCustomEventData(
        EVENT_CATEGORY,
        EVENT_ACTION
    )

    var virtualPageTitle: String = ""
    var virtualPageUrl: String = ""
    var virtualEventLabel: String = ""
    val pageType: String = pageType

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
