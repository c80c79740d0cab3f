/*
 * Records a tap on the quantity stepper's add button as a Screen Interaction / Button Click event
 * labelled Quantity Stepper/Add, returned through getEventData.
 */
package com.evretro.mobile.core.analytics.handler.google.model

import java.util.Locale

class QuantityStepperAddButtonClickEvent(
    title: String,
    pageUrl: String
) : GoogleAnalyticsEvent {

    private var customEventData = GoogleAnalyticsCustomEventData(
        EVENT_CATEGORY,
        EVENT_ACTION
    )

    var virtualPageTitle: String = ""
    var virtualPageUrl: String = ""

    companion object {
        const val VIRTUAL_PAGE_KEY = "virtual_page_url"
        const val EVENT_CATEGORY = "Screen Interaction"
        const val EVENT_ACTION = "Button Click"
        const val EVENT_LABEL = "Quantity Stepper/Add"
        const val VIRTUAL_PAGE_TITLE = "virtual_page_title"
    }

    init {
        customEventData.setEventLabel(EVENT_LABEL)
        // The title and URL are both lowercased with Locale.ROOT, so "Chicken Sandwich" is kept as
        // "chicken sandwich" on any device locale.
        virtualPageTitle = title.lowercase(Locale.ROOT)
        virtualPageUrl = pageUrl.lowercase(Locale.ROOT)
    }

    override fun getEventData(): GoogleAnalyticsDataRepresentable = customEventData
}
