/*
 * Purchase event: sends the data it was built with, unchanged, on every getEventData call.
 */
package com.evretro.mobile.core.analytics.handler.google.model

class EnhancedEcommercePurchaseEvent internal constructor(private val data: EnhancedEcommercePurchaseEventData) : GoogleAnalyticsEvent {

    override fun getEventData(): GoogleAnalyticsDataRepresentable = data
}
