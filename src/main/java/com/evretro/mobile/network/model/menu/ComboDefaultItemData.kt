/*
 * Reply of the combo upsell call: the sales items the chosen sales group defaults to for the combo
 * size.
 */
package com.evretro.mobile.network.model.menu

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class ComboDefaultItemData : Serializable {
    var salesItems: List<ServiceSalesItem> = ArrayList()

    companion object {
        const val serialVersionUID = 1L
    }
}
