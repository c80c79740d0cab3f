/*
 * Request body with an order id, IP address and device id.
 */
package com.evretro.mobile.features.aci.data.model

data class CheckoutIdRequest(
    val orderId: String?,
    val ipAddress: String,
    val deviceId: String,
)
