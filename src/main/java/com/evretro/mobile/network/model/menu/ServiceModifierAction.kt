/*
 * A modifier action of the menu (for example add, remove, extra) with its names.
 */
package com.evretro.mobile.network.model.menu

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class ServiceModifierAction : Serializable {
    var action: Int = 0
    var name: String? = null
    var displayName: String? = null
    var shortName: String? = null
}
