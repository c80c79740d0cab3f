/*
 * Promotion impression event: sends the data it was built with, unchanged, on every getEventData call.
 */
package com.evretro.mobile.core.analytics.handler.google.model

class EnhancedEcommercePromotionImpressionEvent constructor(private val data: EnhancedEcommercePromotionImpressionEventData) : GoogleAnalyticsEvent {

    override fun getEventData(): GoogleAnalyticsDataRepresentable = data
}
