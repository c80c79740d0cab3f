/*
 * One menu option a reward can be taken as.
 */
package com.evretro.mobile.network.model.loyalty

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class RewardOptionsData : Serializable {
    var menuItemId: Int = 0
    var salesItemId: Int = 0
    var name: String? = null
    class ListWrapper : ArrayList<RewardOptionsData>()

    companion object {
        const val serialVersionUID = 1L
    }
}
