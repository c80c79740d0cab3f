/*
 * Wraps a missing-offer-item modal's page title and URL as an analytics event. Both are lowercased
 * once at construction, and every getEventData call returns the same data object.
 */
package com.evretro.mobile.core.analytics.model

import com.evretro.mobile.core.analytics.handler.google.model.GoogleAnalyticsDataRepresentable
import com.evretro.mobile.core.analytics.handler.google.model.GoogleAnalyticsEvent
import com.evretro.mobile.core.analytics.handler.google.model.MissingOfferItemModalData

import java.util.Locale

class MissingOfferItemModalEvent(pageURL: String, pageTitle: String) : GoogleAnalyticsEvent {

    private val mMissingOfferItem = MissingOfferItemModalData("", "")

    /**
     * Lowercasing follows the device's default locale, so the same input can give different text
     * under different locales.
     */
    init {
        mMissingOfferItem.pageTitle = pageTitle.lowercase(Locale.getDefault())
        mMissingOfferItem.pageURL = pageURL.lowercase(Locale.getDefault())
    }

    override fun getEventData(): GoogleAnalyticsDataRepresentable {
        return mMissingOfferItem
    }

}
