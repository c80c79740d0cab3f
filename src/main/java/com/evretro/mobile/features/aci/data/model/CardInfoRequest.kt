/*
 * Request body that pairs a device id with a checkout id.
 */
package com.evretro.mobile.features.aci.data.model

data class CardInfoRequest(
    val deviceId: String,
    val checkoutId: String?,
)
