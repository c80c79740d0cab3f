/*
 * Models a button click in a modal or header shown over the home screen. The page title is the
 * modal's name, the label is the button's text, and the URL is the home screen's.
 */
package com.evretro.mobile.core.analytics.handler.google.model

import java.util.Locale

class HomeScreenButtonClickEvent(pageTitle: String, eventLabel: String) : GoogleAnalyticsEvent {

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
        const val HOME_PAGE_URL = "/home"
    }

    init {
        virtualPageTitle = pageTitle.lowercase(Locale.ROOT)
        virtualPageUrl = HOME_PAGE_URL
        virtualEventLabel = eventLabel
        customEventData.eventLabel = virtualEventLabel
    }

    override fun getEventData(): GoogleAnalyticsDataRepresentable = customEventData
}
