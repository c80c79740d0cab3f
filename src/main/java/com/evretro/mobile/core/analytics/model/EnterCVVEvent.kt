/*
 * The enter-CVV modal shown at checkout, reported as a modal page view with a fixed page title
 * and URL.
 */
package com.evretro.mobile.core.analytics.model

import com.evretro.mobile.core.analytics.handler.google.model.GoogleAnalyticsDataRepresentable
import com.evretro.mobile.core.analytics.handler.google.model.GoogleAnalyticsEvent
import com.evretro.mobile.core.analytics.handler.google.model.ModalBuilderEventData

class EnterCVVEvent : GoogleAnalyticsEvent {

    private val mCustomEventData = ModalBuilderEventData("", "")

    init {
        mCustomEventData.pageTitle = PAGE_TITLE
        mCustomEventData.pageURL = PAGE_URL
    }

    override fun getEventData(): GoogleAnalyticsDataRepresentable = mCustomEventData

    companion object {
        const val PAGE_TITLE = "enter cvv"
        const val PAGE_URL = "enter cvv"
    }
}
