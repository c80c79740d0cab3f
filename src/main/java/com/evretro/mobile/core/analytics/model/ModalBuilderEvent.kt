/*
 * Wraps a modal's page title and URL as an analytics event, lowercasing both in the default locale
 * at construction.
 */
package com.evretro.mobile.core.analytics.model

import com.evretro.mobile.core.analytics.handler.google.model.GoogleAnalyticsDataRepresentable
import com.evretro.mobile.core.analytics.handler.google.model.GoogleAnalyticsEvent
import com.evretro.mobile.core.analytics.handler.google.model.ModalBuilderEventData

import java.util.Locale

class ModalBuilderEvent(pageURL: String, pageTitle: String) : GoogleAnalyticsEvent {

    private val mCustomEventData = ModalBuilderEventData("", "")

    init {
        mCustomEventData.pageTitle = pageTitle.lowercase(Locale.getDefault())
        mCustomEventData.pageURL = pageURL.lowercase(Locale.getDefault())
    }

    /**
     * Returns the stored mutable data object itself on every call, so later changes to it show up
     * here.
     */
    override fun getEventData(): GoogleAnalyticsDataRepresentable {
        return mCustomEventData
    }

}
