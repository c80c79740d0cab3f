/*
 * Body that spends loyalty points on a purchasable progress reward.
 */
package com.evretro.mobile.model.requests.loyalty

import com.google.gson.annotations.SerializedName

class SpendLoyaltyPointsRequest {
    @SerializedName("deviceId")
    var deviceId: String? = null

    @SerializedName("token")
    var authToken: String? = null

    @SerializedName("purchasableProgressRewardId")
    var purchasableProgressRewardId: Int = 0
}
