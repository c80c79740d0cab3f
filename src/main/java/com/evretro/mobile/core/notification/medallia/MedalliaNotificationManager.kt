/*
 * Contract for scheduling, cancelling and handing over Medallia survey notifications tied to an
 * order. Cancellation identifies the alarm by order ID alone.
 */
package com.evretro.mobile.core.notification.medallia

import com.evretro.mobile.presentation.model.bag.Order

interface MedalliaNotificationManager {
    fun scheduleAlarmNotification(order: Order)

    fun handleForm(
        orderModeId: Int,
        orderId: String,
        formId: String,
    )

    fun cancelScheduledAlarmNotification(orderId: Long)
}
