/*
 * Holds a redemption's reward items and, when present, its qualifying items.
 */
package com.evretro.mobile.model.responses

data class RedemptionItems(
    val qualifyingItems: QualifyingItems?,
    val rewardItems: RewardItems
)
