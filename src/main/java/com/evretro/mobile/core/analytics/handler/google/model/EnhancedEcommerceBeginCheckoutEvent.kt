/*
 * Begin-checkout event: sends the data it was built with, unchanged, on every getEventData call.
 */
package com.evretro.mobile.core.analytics.handler.google.model

class EnhancedEcommerceBeginCheckoutEvent internal constructor(private val data: EnhancedEcommerceBeginCheckoutEventData) : GoogleAnalyticsEvent {

    override fun getEventData(): GoogleAnalyticsDataRepresentable = data
}
