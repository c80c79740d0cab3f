/*
 * Gson-mapped modifier on a subtotal line item, held in ResponseSubtotalMenu's modifiers, giving
 * option group and option ids, an action code, quantity and prices.
 */
package com.evretro.mobile.model.responses

import com.google.gson.annotations.SerializedName

data class ResponseSubtotalMenuModifier(
    @SerializedName("itemOptionGroupId")
    val itemOptionGroupId: Int,
    @SerializedName("salesItemOptionId")
    val salesItemOptionId: Int,
    @SerializedName("action")
    val action: Int,
    @SerializedName("quantity")
    val quantity: Int,
    @SerializedName("extendedPrice")
    val extendedPrice: Double,
    @SerializedName("unitPrice")
    val unitPrice: Double,
)
