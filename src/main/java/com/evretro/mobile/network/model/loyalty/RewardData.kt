/*
 * A reward of the loyalty reward catalog.
 */
package com.evretro.mobile.network.model.loyalty

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * Jackson fills these fields from one catalog entry and skips any keys the class lacks.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class RewardData : Serializable {
    var rewardId: Int = 0
    var name: String? = null
    var points: Int = 0
    var image: String? = null
    /**
     * This concrete subclass fixes the element type, so Jackson can read a whole JSON array into
     * it by class alone.
     */
    class List : ArrayList<RewardData>()

    companion object {
        const val serialVersionUID = 1L
    }
}
