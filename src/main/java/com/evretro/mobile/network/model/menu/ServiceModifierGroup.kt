/*
 * A group of modifiers a sales item offers (for example toppings) and the ids of its modifiers.
 */
package com.evretro.mobile.network.model.menu

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class ServiceModifierGroup : Serializable {
    var modifierGroupId: Int = 0
    var name: String? = null
    var displayName: String? = null
    var modifiers: List<Int>? = ArrayList()
}
