/*
 * A size of a combo (for example medium): its name, image, price increment and slots.
 */
package com.evretro.mobile.network.model.menu

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class ServiceComboSize : Serializable {
    var size: String? = null
    var baseImageName: String? = null
    var priceIncrement: Double? = null
    var comboGroups: List<ServiceComboGroup>? = ArrayList()
}
