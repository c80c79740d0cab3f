/*
 * A modifier style code of the menu and the modifier actions allowed for it.
 */
package com.evretro.mobile.network.model.menu

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

import com.evretro.mobile.presentation.model.menu.StyleCode

@JsonIgnoreProperties(ignoreUnknown = true)
class ServiceStyleCode : Serializable {
    var styleCode: StyleCode? = null
    var modifierActionIds: List<Int?> = ArrayList()
}
