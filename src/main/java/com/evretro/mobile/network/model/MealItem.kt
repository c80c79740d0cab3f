/*
 * One menu item of a favorite meal: the menu item, how many, and its products.
 */
package com.evretro.mobile.network.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class MealItem : Serializable {
    var menuItemId: Int = 0
    var quantity: Int = 0
    var products: List<Product> = ArrayList()
}
