/*
 * Serializable survey settings: one survey ID per platform and a list of order-mode entries that
 * can be looked up by mode.
 */
package com.evretro.mobile.core.notification.medallia.model

import kotlinx.serialization.Serializable

@Serializable
data class MobileVOCSurvey(
    val androidSurveyID: String,
    val iOSSurveyID: String,
    val orderModes: List<OrderModeSurveyParams>
) {
    /**
     * Returns the first entry whose type string maps to this mode, or null if none match.
     */
    fun getOrderMode(orderModeType: OrderModeType): OrderModeSurveyParams? {
        orderModes.forEach {
            if (it.getOrderModeType() == orderModeType) return it
        }

        return null
    }
}
