/*
 * Add-to-cart event: sends the data it was built with, unchanged, on every getEventData call.
 */
package com.evretro.mobile.core.analytics.handler.google.model

class EnhancedEcommerceAddToCartEvent internal constructor(private val data: EnhancedEcommerceAddToCartEventData) : GoogleAnalyticsEvent {

    override fun getEventData(): GoogleAnalyticsDataRepresentable = data
}
