/*
 * Checkout-progress event: sends the data it was built with, unchanged, on every getEventData call.
 */
package com.evretro.mobile.core.analytics.handler.google.model

class EnhancedEcommerceCheckoutProgressEvent constructor(private val data: EnhancedEcommerceCheckoutProgressEventData) : GoogleAnalyticsEvent {

    override fun getEventData(): GoogleAnalyticsDataRepresentable = data
}
