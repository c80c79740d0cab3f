/*
 * Describes a Nutrition button click as an analytics event with a fixed category, action and
 * label. The constructor stores the title as given and the page URL lowercased, and getEventData
 * returns the custom event data object.
 */
package com.evretro.mobile.core.analytics.handler.google.model

import java.util.Locale

class NutritionAndAllergensItemClickEvent(
    title: String,
    pageUrl: String
) : GoogleAnalyticsEvent {

    /**
     * This is created before the init block runs, because property initializers execute in
     * declaration order, so the label can be set on it there.
     */
    private var customEventData = GoogleAnalyticsCustomEventData(
        EVENT_CATEGORY,
        EVENT_ACTION
    )

    var virtualPageTitle: String = ""
    var virtualPageUrl: String = ""

    companion object {
        const val VIRTUAL_PAGE_KEY = "virtual_page_url"
        const val VIRTUAL_PAGE_URL_COMBO = "combo builder"
        const val VIRTUAL_PAGE_URL_SPP = "spp"
        const val CAMPAIGN_EVENT_PAGE_URL = "/campaign"
        const val EXPLORE_EVENT_PAGE_URL = "/explore"
        const val ORDER_EVENT_PAGE_URL = "/order"
        const val EVENT_CATEGORY = "Screen Interaction"
        const val EVENT_ACTION = "Button Click"
        const val EVENT_LABEL = "Nutrition"
        const val VIRTUAL_PAGE_TITLE = "virtual_page_title"
    }

    init {
        customEventData.setEventLabel(EVENT_LABEL)
        virtualPageTitle = title
        // Lowercasing uses Locale.ROOT, so "/Order" becomes "/order" whatever the device language.
        virtualPageUrl = pageUrl.lowercase(Locale.ROOT)
    }

    override fun getEventData(): GoogleAnalyticsDataRepresentable = customEventData
}
