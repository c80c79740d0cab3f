/*
 * Holds availability switches decoded with kotlinx.serialization from short JSON keys; missing
 * keys fall back to defaults, where only callDelivery starts off.
 */
package com.evretro.mobile.presentation.util

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Flags(
    @SerialName("feedback")
    val isFeedbackAvailable: Boolean = true,
    @SerialName("call")
    val isCallAvailable: Boolean = true,
    @SerialName("chat")
    val isChatAvailable: Boolean = true,
    @SerialName("callDelivery")
    val isCallDeliveryAvailable: Boolean = false
)
