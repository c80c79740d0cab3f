/*
 * Builds an analytics event for a combo or meal component page. It stores the page title and URL
 * lowercased in the default locale, and getEventData returns that same data object each time.
 */
package com.evretro.mobile.core.analytics.model

import com.evretro.mobile.core.analytics.handler.google.model.ComboOrMealComponentSPPEventData
import com.evretro.mobile.core.analytics.handler.google.model.GoogleAnalyticsDataRepresentable
import com.evretro.mobile.core.analytics.handler.google.model.GoogleAnalyticsEvent

import java.util.Locale

class ComboOrMealComponentSPPEvent(pageURL: String, pageTitle: String) : GoogleAnalyticsEvent {

    /**
     * Starts with empty strings; init overwrites both fields straight away.
     */
    private val mCustomEventData = ComboOrMealComponentSPPEventData("", "")

    init {
        mCustomEventData.pageTitle = pageTitle.lowercase(Locale.getDefault())
        mCustomEventData.pageURL = pageURL.lowercase(Locale.getDefault())
    }

    override fun getEventData(): GoogleAnalyticsDataRepresentable {
        return mCustomEventData
    }

}
