/*
 * A combo configuration of the menu and its sizes.
 */
package com.evretro.mobile.network.model.menu

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class ServiceComboConfig : Serializable {
    var comboConfigId: Int = 0
    var comboSizes: List<ServiceComboSize>? = ArrayList()
}
