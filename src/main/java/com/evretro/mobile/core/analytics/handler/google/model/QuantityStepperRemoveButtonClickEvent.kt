/*
 * Records a tap on the quantity stepper's remove button as a Screen Interaction / Button Click
 * event labelled Quantity Stepper/Remove, returned through getEventData.
 */
package com.evretro.mobile.core.analytics.handler.google.model

import java.util.Locale

class QuantityStepperRemoveButtonClickEvent(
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
        const val EVENT_LABEL = "Quantity Stepper/Remove"
        const val VIRTUAL_PAGE_TITLE = "virtual_page_title"
    }

    init {
        customEventData.setEventLabel(EVENT_LABEL)
        // Locale.ROOT keeps the result independent of the device language, so "Menu/Sides" is
        // stored as "menu/sides".
        virtualPageTitle = title.lowercase(Locale.ROOT)
        virtualPageUrl = pageUrl.lowercase(Locale.ROOT)
    }

    override fun getEventData(): GoogleAnalyticsDataRepresentable = customEventData
}
