/*
 * Pairs a reward offer, replaceable after creation, with its analytics position.
 */
package com.evretro.mobile.core.analytics.model

import com.evretro.mobile.presentation.model.Offer

class AnalyticsReward(
    var offer: Offer,
    val positionPrefix: String,
    var positionIndex: Int
)
