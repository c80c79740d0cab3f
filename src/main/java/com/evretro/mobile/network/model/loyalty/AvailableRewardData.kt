/*
 * A reward the customer can redeem now, from the available rewards call.
 */
package com.evretro.mobile.network.model.loyalty

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class AvailableRewardData : Serializable {
    var rewardId: Int = 0
    var name: String? = null
    var points: Int = 0
    class List : ArrayList<AvailableRewardData>()

    companion object {
        const val serialVersionUID = 1L
    }
}
