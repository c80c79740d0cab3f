/*
 * The customer's current loyalty standing: points and the selected reward.
 */
package com.evretro.mobile.network.model.loyalty

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class CurrentLoyaltyData : Serializable {
    var points: Int = 0
    var selectedRewardId: Int = 0

    companion object {
        const val serialVersionUID = 1L
    }
}
