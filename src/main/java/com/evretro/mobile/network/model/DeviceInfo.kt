/*
 * The device facts sent to the bootstrap call.
 */
package com.evretro.mobile.network.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * Jackson fills these five nullable fields and skips keys it does not know. Every field defaults
 * to null, so an instance can be built empty and filled later.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DeviceInfo(
    var deviceId: String? = null,
    var manufacturer: String? = null,
    var model: String? = null,
    var devicePrintId: String? = null,
    var fcmToken: String? = null
) : Serializable
