/*
 * A modifier of the menu. itemModifiers gives, per modifier group it belongs to, the default
 * action and the price it takes in that group.
 */
package com.evretro.mobile.network.model.menu

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable
import com.evretro.mobile.presentation.model.menu.StyleCode

@JsonIgnoreProperties(ignoreUnknown = true)
class ServiceModifier : Serializable {
    var modifierId: Int = 0
    var name: String? = null
    var displayName: String? = null
    var baseImageName: String? = null
    var styleCode: StyleCode? = null
    var description: String? = null
    var componentId: String? = null
    var masterSequence: Int = 0
    var weight: Float = 0f
    var itemModifiers: List<ItemModifier> = ArrayList()

    @JsonIgnoreProperties(ignoreUnknown = true)
    class ItemModifier : Serializable {
        var modifierGroupId: Int = 0
        var modifierAction: Int = 0
        var price: Float = 0f
    }
}
