/*
 * Reply of the recent orders call: the customer's orders, the loyalty point balance and the points
 * that are expiring soon or have expired.
 */
package com.evretro.mobile.network.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class RewardHistoryResponse : Serializable {
    var orders: List<OrderData> = ArrayList()
    var totalRewardPoints: Int = 0
    var expiringRewards: ExpiringRewards? = null

    companion object {
        const val serialVersionUID = 1L
    }
}
