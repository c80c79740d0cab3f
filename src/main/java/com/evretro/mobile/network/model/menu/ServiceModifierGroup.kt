/*
 * A group of modifiers a sales item offers (for example toppings), how it is shown, how many of
 * its modifiers may be chosen (in all and of each one), its image and the ids of its modifiers.
 */
package com.evretro.mobile.network.model.menu

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable
import com.evretro.mobile.presentation.model.menu.DisplayCode

@JsonIgnoreProperties(ignoreUnknown = true)
class ServiceModifierGroup : Serializable {
    var modifierGroupId: Int = 0
    var name: String? = null
    var displayName: String? = null
    var displayCode: DisplayCode? = null
    var minimumItems: Int = 0
    var maximumItems: Int = 0
    var perOptionMinimum: Int = 0
    var perOptionMaximum: Int = 0
    var baseImageName: String? = null
    var modifiers: List<Int>? = ArrayList()
}
