/*
 * Pairs an offer with a position prefix and mutable index for analytics.
 */
package com.evretro.mobile.core.analytics.model

import com.evretro.mobile.presentation.model.Offer

class AnalyticsOffer (
    val offer: Offer,
    val positionPrefix: String,
    var positionIndex: Int
)
