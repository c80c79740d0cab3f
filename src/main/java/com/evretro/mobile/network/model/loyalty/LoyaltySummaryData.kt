/*
 * Summary of the customer's loyalty account: points, selected reward, card number, the rewards
 * of the catalog and the recent orders that earned or spent points.
 */
package com.evretro.mobile.network.model.loyalty

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class LoyaltySummaryData : Serializable {
    var points: Int = 0
    var selectedRewardId: Int = 0
    var rewardsCardNumber: String? = null
    var rewards: kotlin.collections.List<RewardData>? = null
    var history: kotlin.collections.List<com.evretro.mobile.network.model.OrderData>? = null

    companion object {
        const val serialVersionUID = 1L
    }
}
