/*
 * Models a View All button click as a Screen Interaction / Button Click event. The constructor
 * stores the page title and URL lowercased, and the event label unchanged, in public properties.
 * getEventData returns the custom event data built from the category and action alone.
 */
package com.evretro.mobile.core.analytics.handler.google.model

import java.util.Locale

class ViewAllButtonClickEvent(pageTitle: String, pageUrl: String, eventLabel:String): GoogleAnalyticsEvent {

    private var customEventData = GoogleAnalyticsCustomEventData(
        EVENT_CATEGORY,
        EVENT_ACTION
    )

    var virtualPageTitle: String = ""
    var virtualPageUrl: String = ""
    var virtualEventLabel: String = ""

    companion object {
        const val VIRTUAL_PAGE_KEY = "virtual_page_url"
        const val SPP = "/spp/"
        const val COMBO_BUILDER = "/combo builder/"
        const val CAMPAIGN_EVENT_PAGE_TITLE = "/campaign"
        const val EXPLORE_EVENT_PAGE_TITLE = "/explore"
        const val ORDER_EVENT_PAGE_TITLE = "/order"
        const val EVENT_CATEGORY = "Screen Interaction"
        const val EVENT_ACTION = "Button Click"
        const val EVENT_LABEL = "event_label"
        const val VIRTUAL_PAGE_TITLE = "virtual_page_title"
    }

    init{
        // Locale.ROOT lowercasing gives the same text on every device, so "/SPP/" becomes "/spp/",
        // the same form as the SPP constant.
        virtualPageTitle = pageTitle.lowercase(Locale.ROOT)
        virtualPageUrl = pageUrl.lowercase(Locale.ROOT)
        virtualEventLabel = eventLabel
    }

    override fun getEventData(): GoogleAnalyticsDataRepresentable = customEventData
}
