/*
 * One slot of a combo size: the default sales item and the index of the sales group it is chosen
 * from.
 */
package com.evretro.mobile.network.model.menu

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class ServiceComboGroup : Serializable {
    var salesItemId: Int = 0
    var salesGroupIndex: Int = 0
}
