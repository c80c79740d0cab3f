/*
 * Pairs a reward store item with its prefix and mutable index for analytics.
 */
package com.evretro.mobile.core.analytics.model

import com.evretro.mobile.presentation.model.RewardItem

class AnalyticsRewardStoreItem(
    val rewardItem: RewardItem,
    val positionPrefix: String,
    var positionIndex: Int
)
