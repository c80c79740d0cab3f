/*
 * Holds a saved meal's name and items from JSON, both null until set.
 */
package com.evretro.mobile.network.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class ServiceFavoriteMeal : Serializable {
    var mealName: String? = null
    // Fully qualified, since the nested List class shadows kotlin.collections.List here
    var items: kotlin.collections.List<MealItem>? = null

    /**
     * Subclassing fixes the element type, so a meal array is one class.
     */
    class List : ArrayList<ServiceFavoriteMeal>()

    companion object {
        const val serialVersionUID = 1L
    }
}
