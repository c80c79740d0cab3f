/*
 * Builds a fixed analytics payload for the checkout-offers button on the account creation welcome
 * screen. Nothing varies per instance: every field of the single GoogleAnalyticsCustomEventData
 * comes from companion constants set at construction, and eventData hands back that object.
 */
package com.evretro.mobile.core.analytics.handler.google.model

import androidx.annotation.VisibleForTesting
import com.evretro.mobile.core.analytics.model.PageType

/**
 * Used to create CheckoutYourOffersMethodEvent for the account creation welcome screen.
 *
 */
class CheckoutYourOffersMethodEvent : GoogleAnalyticsEvent {


    private val customEventData: GoogleAnalyticsCustomEventData =
        GoogleAnalyticsCustomEventData(EVENT_CATEGORY, EVENT_ACTION)

    init {
        customEventData.eventLabel = EVENT_LABEL
        customEventData.pageType = PageType.ONBOARDING.value
        // Here the screen_interaction text goes in the event field, while the label carries the
        // platform name.
        customEventData.event = EVENT
        customEventData.ctaName = EVENT_CTA_NAME
    }

    override fun getEventData(): GoogleAnalyticsDataRepresentable = customEventData

    companion object {
        @VisibleForTesting
        const val EVENT_CATEGORY = "Onboarding"

        @VisibleForTesting
        const val EVENT_ACTION = "Account Creation - Welcome"

        @VisibleForTesting
        const val EVENT_LABEL = "Android"

        @VisibleForTesting
        const val EVENT = "screen_interaction"

        const val EVENT_CTA_NAME = "Checkout Your Offers"

    }

}
