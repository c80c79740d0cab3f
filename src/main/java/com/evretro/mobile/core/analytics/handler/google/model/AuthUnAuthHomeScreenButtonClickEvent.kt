/*
 * Models a home screen button click that depends on the sign-in state. The label is the button's
 * text, preceded by the state (for example Authenticated) when one is given; the page title is the
 * screen or modal name and the URL is the home screen's.
 */
package com.evretro.mobile.core.analytics.handler.google.model

import java.util.Locale

class AuthUnAuthHomeScreenButtonClickEvent(authContext: String, eventLabel: String, pageTitle: String) : GoogleAnalyticsEvent {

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
        virtualEventLabel = if (authContext.isEmpty()) eventLabel else "$authContext | $eventLabel"
        customEventData.eventLabel = virtualEventLabel
    }

    override fun getEventData(): GoogleAnalyticsDataRepresentable = customEventData
}
