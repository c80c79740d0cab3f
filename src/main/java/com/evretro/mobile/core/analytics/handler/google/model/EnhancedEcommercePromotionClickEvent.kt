/*
 * Promotion click event: sends the data it was built with, unchanged, on every getEventData call.
 */
package com.evretro.mobile.core.analytics.handler.google.model

class EnhancedEcommercePromotionClickEvent constructor(private val data: EnhancedEcommercePromotionClickEventData) : GoogleAnalyticsEvent {

    override fun getEventData(): GoogleAnalyticsDataRepresentable = data
}
