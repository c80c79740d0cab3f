/*
 * Product detail view event: sends the data it was built with, unchanged, on every getEventData call.
 */
package com.evretro.mobile.core.analytics.handler.google.model

class EnhancedEcommerceProductDetailViewEvent internal constructor(private val data: EnhancedEcommerceProductDetailViewEventData) : GoogleAnalyticsEvent {

    override fun getEventData(): GoogleAnalyticsDataRepresentable = data
}
