/*
 * Models a button tap in the missing offer item modal; the label is the button's text.
 */
package com.evretro.mobile.core.analytics.handler.google.model

/**
 * The button text becomes the event label as given, while the page title and URL are fixed
 * constants that are neither taken from the caller nor lowercased.
 */
class OfferErrorModalClickEvent(ctaName: String) : GoogleAnalyticsEvent {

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
        const val MODAL_PAGE_TITLE = "missing offer item modal"
        /**
         * Has the same form as the URLs MissingOfferItemModalData builds by putting /modal/ in
         * front of its page URL.
         */
        const val MODAL_PAGE_URL = "/modal/missing offer item"
    }

    init {
        virtualPageTitle = MODAL_PAGE_TITLE
        virtualPageUrl = MODAL_PAGE_URL
        virtualEventLabel = ctaName
        customEventData.eventLabel = virtualEventLabel
    }

    override fun getEventData(): GoogleAnalyticsDataRepresentable = customEventData
}
