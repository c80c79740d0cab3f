/*
 * Set-checkout-option event: sends the data it was built with, unchanged, on every getEventData call.
 */
package com.evretro.mobile.core.analytics.handler.google.model

class EnhancedEcommerceSetCheckoutOptionEvent constructor(private val data: EnhancedEcommerceSetCheckoutOptionEventData) : GoogleAnalyticsEvent {

    override fun getEventData(): GoogleAnalyticsDataRepresentable = data
}
