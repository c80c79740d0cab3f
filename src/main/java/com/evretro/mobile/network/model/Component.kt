/*
 * One modifier choice of a favorite meal's product: the group, the modifier, the action and the
 * quantity.
 */
package com.evretro.mobile.network.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class Component : Serializable {
    var modifierGroupId: Int = 0
    var modifierId: Int = 0
    var action: Int = 0
    var quantity: Int = 0
}
