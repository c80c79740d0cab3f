/*
 * One sales item of a favorite meal item with its quantity and modifier choices.
 */
package com.evretro.mobile.network.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class Product : Serializable {
    var salesItemId: Int = 0
    var quantity: Int = 0
    var components: List<Component> = ArrayList()
}
