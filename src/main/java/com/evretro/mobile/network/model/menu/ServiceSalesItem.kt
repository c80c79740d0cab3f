/*
 * A sales item of the menu: what is sold (name, price, nutrition, category), the ids of its
 * modifier groups and the default options it comes with.
 */
package com.evretro.mobile.network.model.menu

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class ServiceSalesItem : Serializable {
    var salesItemId: Int = 0
    var name: String? = null
    var displayName: String? = null
    var description: String? = null
    var shortDescription: String? = null
    var price: Float = 0f
    var productId: String? = null
    var categoryName: String? = null
    var calorieRange: String? = null
    var nutrition: NutritionData? = null
    var modifierGroups: List<Int>? = ArrayList()
    var defaultOptions: List<DefaultOption> = ArrayList()

    @field:JsonProperty("isLTO")
    var isLTO: Boolean = false

    @field:JsonProperty("isFreestyle")
    var isFreestyle: Boolean = false

    @JsonIgnoreProperties(ignoreUnknown = true)
    class DefaultOption : Serializable {
        var modifierGroupId: Int = 0
        var modifierId: Int = 0
        var defaultQuantity: Int = 0
    }
}
