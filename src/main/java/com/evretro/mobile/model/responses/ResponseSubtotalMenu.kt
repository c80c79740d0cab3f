/*
 * Gson-mapped priced line item from a subtotal response, listed in ResponseSubtotalOrder.lineItems
 * and carrying its own list of modifiers.
 */
package com.evretro.mobile.model.responses

import com.google.gson.annotations.SerializedName

/**
 * Gson can leave non-null fields null or zero when a key is missing.
 */
data class ResponseSubtotalMenu(
    @SerializedName("menuItemId")
    val menuItemId: Int,
    @SerializedName("salesItemId")
    val salesItemId: Int,
    @SerializedName("quantity")
    val quantity: Int,
    @SerializedName("modifiers")
    val mMenuModifiers: List<ResponseSubtotalMenuModifier>,
    @SerializedName("unitPrice")
    val unitPrice: Double,
    @SerializedName("extendedPrice")
    val extendedPrice: Double,
)
