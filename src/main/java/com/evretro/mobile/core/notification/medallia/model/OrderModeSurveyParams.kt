/*
 * Serializable settings for one order mode, with the raw type string and the minute delay
 * converted when asked for.
 */
package com.evretro.mobile.core.notification.medallia.model

import kotlinx.serialization.Serializable
import java.util.concurrent.TimeUnit

@Serializable
data class OrderModeSurveyParams(
    val delayTime: Long,
    val enabled: Boolean,
    val type: String
) {
    fun getOrderModeType() = OrderModeType.fromValue(type)

    /**
     * The delay is in minutes, so 5 becomes 300000 ms.
     */
    fun getDelayTimeInMillis() = TimeUnit.MINUTES.toMillis(delayTime)
}
