/*
 * Top-level Gson result of a subtotal request: the order id, its priced line items, and the
 * discount, subtotal, tax and total amounts.
 */
package com.evretro.mobile.model.responses

import com.google.gson.annotations.SerializedName

data class ResponseSubtotalOrder(
    @SerializedName("lineItems")
    val lineItems: List<ResponseSubtotalMenu>,
    @SerializedName("discount")
    val discount: Double,
    @SerializedName("orderId")
    val orderId: Int,
    @SerializedName("subTotalAmount")
    val subTotalAmount: Double,
    @SerializedName("taxAmount")
    val taxAmount: Double,
    @SerializedName("totalAmount")
    val totalAmount: Double,
)
