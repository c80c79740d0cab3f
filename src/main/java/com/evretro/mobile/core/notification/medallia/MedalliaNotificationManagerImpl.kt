/*
 * Schedules a Medallia survey notification as an alarm after an order and passes a received survey
 * form to the Medallia SDK. Scheduling maps the order mode to its survey settings. When those
 * settings are enabled, it sets an alarm clock whose broadcast reaches MedalliaBroadcastReceiver
 * with the request, form and order mode IDs. The order ID, cut to an Int, is the PendingIntent
 * request code, and cancelling rebuilds a matching PendingIntent from that code. handleForm sets
 * custom parameters on the SDK and reports SDK errors to Crashlytics.
 */
package com.evretro.mobile.core.notification.medallia

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.medallia.digital.mobilesdk.MDExternalError
import com.medallia.digital.mobilesdk.MDResultCallback
import com.medallia.digital.mobilesdk.MedalliaDigital
import com.evretro.mobile.core.notification.medallia.MedalliaBroadcastReceiver.Companion.MEDALLIA_FORM_ID_KEY
import com.evretro.mobile.core.notification.medallia.MedalliaBroadcastReceiver.Companion.MEDALLIA_ORDER_MODE_ID_KEY
import com.evretro.mobile.core.notification.medallia.MedalliaBroadcastReceiver.Companion.MEDALLIA_REQUEST_ID_KEY
import com.evretro.mobile.core.notification.medallia.model.MedalliaVOCException
import com.evretro.mobile.core.notification.medallia.model.MobileVOCSurvey
import com.evretro.mobile.core.notification.medallia.model.OrderModeType
import com.evretro.mobile.presentation.model.bag.Order
import com.evretro.mobile.presentation.model.ordermode.OrderMode
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime

class MedalliaNotificationManagerImpl(
    private val context: Context,
    private val mobileVOCSurvey: MobileVOCSurvey?,
) : MedalliaNotificationManager {
    /**
     * Check order mode ID; order modes 4 and 0 get no survey, the others schedule an alarm
     */
    override fun scheduleAlarmNotification(order: Order) {
        if (order.orderModeId == OrderMode.CURBSIDE_ID || order.orderModeId == OrderMode.DRIVE_THRU_ID) {
            return
        }
        val orderModeType = getOrderModeType(order.orderModeId) ?: return
        scheduleAlarmNotification(orderModeType, order)
    }

    /**
     * Only dine-in, carry-out and delivery map to a survey type; any other mode returns null and
     * no alarm is set.
     */
    private fun getOrderModeType(orderModeId: Int): OrderModeType? {
        return when (orderModeId) {
            OrderMode.DINE_IN_ID -> OrderModeType.DINE_IN
            OrderMode.CARRY_OUT_ID -> OrderModeType.CARRYOUT
            OrderMode.DELIVERY_ID -> OrderModeType.DELIVERY
            else -> null
        }
    }

    private fun scheduleAlarmNotification(
        orderModeType: OrderModeType,
        order: Order,
    ) {
        val delayedMilliseconds = getExtraDelayTime(order)
        // No injected survey config, or no entry for this mode, means nothing is scheduled.
        val vocSurvey = mobileVOCSurvey ?: return
        val orderModeParams = vocSurvey.getOrderMode(orderModeType) ?: return
        // toInt keeps only the low 32 bits, so order IDs that differ only above them share a
        // request code and replace each other's alarm.
        val requestCode = order.orderId.toInt()
        if (!orderModeParams.enabled) {
            return
        }
        val args = createArguments(vocSurvey.androidSurveyID, requestCode, order.orderModeId)
        val alarmPendingIntent = getAlarmPendingIntent(args, requestCode)

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The trigger time is the mode delay plus the delivery estimate plus the base time. For
        // example, a 30-minute mode delay (1,800,000 ms) and a 20-minute estimate (1,200,000 ms)
        // on a base of now fire 50 minutes from now.
        val orderModeDelayedMilliseconds = orderModeParams.getDelayTimeInMillis()
        (orderModeDelayedMilliseconds + delayedMilliseconds + getDateTime(order, orderModeType).millis).let {
            // setAlarmClock fires at the exact wall-clock time, even in idle mode, and uses the
            // same PendingIntent as the show intent.
            alarmManager.setAlarmClock(
                AlarmManager.AlarmClockInfo(
                    it,
                    alarmPendingIntent,
                ),
                alarmPendingIntent,
            )
        }
    }

    /**
     * Creates an intent to call our BroadcastReceiver to create a notification
     */
    private fun getAlarmPendingIntent(
        arguments: Bundle?,
        requestCode: Int,
    ): PendingIntent {
        // Extras do not count when PendingIntents are matched, so cancel can pass a null bundle
        // and still match by component and request code.
        val intent = Intent(context, MedalliaBroadcastReceiver::class.java)
        if (arguments != null) {
            intent.putExtras(arguments)
        }
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        return PendingIntent.getBroadcast(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Gets the extra delay from the order's delivery estimate (TimeExpected) in milliseconds;
     * zero when the order has no delivery estimate
     */
    private fun getExtraDelayTime(order: Order?): Long {
        // timeExpected is read as minutes; for example, 25 becomes 1,500,000 ms.
        return TimeUnit.MINUTES.toMillis(order?.deliveryEstimate?.timeExpected ?: 0L)
    }

    /**
     * Gets time when show the notification from the for carryout order mode:
     *
     * * asap:
     * use actual time
     * * scheduled:
     * use scheduled time, or actual time if it can't be parsed
     *
     * for other modes use the actual time
     */
    fun getDateTime(
        order: Order,
        orderModeType: OrderModeType,
    ): DateTime {
        return if (orderModeType == OrderModeType.CARRYOUT) {
            val checkIn = order.scheduledCheckIn
            val dateTime = DateTime.now()
            if (checkIn != null && !checkIn.asapRequest) {
                // DateTime.parse expects an ISO-8601 string; a malformed or null value throws and
                // falls back to now.
                try {
                    DateTime.parse(checkIn.checkInTime)
                } catch (e: UnsupportedOperationException) {
                    dateTime
                } catch (e: IllegalArgumentException) {
                    dateTime
                }
            } else {
                dateTime
            }
        } else {
            DateTime.now()
        }
    }

    /**
     * Call the Medallia SDK to handle the survey; if an exception is thrown or some error then send it to Crashlytics
     */
    override fun handleForm(
        orderModeId: Int,
        orderId: String,
        formId: String,
    ) {
        // Custom parameters are set on the SDK globally, before the form is handled.
        MedalliaDigital.setCustomParameters(
            hashMapOf(
                ORDER_MODE to orderModeId,
                ORDER_ID to orderId,
            )
        )
        MedalliaDigital.handleNotification(
            formId,
            object : MDResultCallback {
                // SDK failures are recorded as non-fatal exceptions, with the message and error
                // code as custom keys.
                override fun onError(error: MDExternalError) {
                    val stackTrace = createStackTraceList(error.message)
                    val exception = MedalliaVOCException(error.message).also { it.stackTrace = stackTrace }
                    Firebase.crashlytics.run {
                        setCustomKey(MESSAGE_KEY, error.message)
                        setCustomKey(ERROR_CODE_KEY, error.errorCode)
                        recordException(exception)
                    }
                }

                override fun onSuccess() {}
            }
        )
    }

    /**
     * Copies the current thread's stack and puts a synthetic first frame on top. That frame reuses
     * the first element's class, method and line, but holds the error message in the file-name
     * slot, so the message appears in the reported trace.
     */
    private fun createStackTraceList(message: String): Array<StackTraceElement> {
        val list = mutableListOf<StackTraceElement>()
        val stackTraceList = Thread.currentThread().stackTrace
        list.addAll(stackTraceList)
        val mainElement = list.first()
        val methodName = mainElement.methodName
        val className = mainElement.className
        val lineNumber = mainElement.lineNumber
        list.add(0, StackTraceElement(className, methodName, message, lineNumber))
        return list.toTypedArray()
    }

    /**
     * Simple method to create all arguments to a bundle and being able to pass it to the broadcast receiver
     */
    private fun createArguments(
        formId: String,
        requestCode: Int,
        orderModeId: Int,
    ): Bundle {
        // Keys match those MedalliaBroadcastReceiver reads; the request code becomes its
        // notification ID.
        return bundleOf(
            MEDALLIA_REQUEST_ID_KEY to requestCode,
            MEDALLIA_FORM_ID_KEY to formId,
            MEDALLIA_ORDER_MODE_ID_KEY to orderModeId
        )
    }

    override fun cancelScheduledAlarmNotification(orderId: Long) {
        // Uses the same Long-to-Int narrowing as scheduling, so the request codes agree.
        val requestCode = orderId.toInt()
        val alarmPendingIntent = getAlarmPendingIntent(null, requestCode)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(alarmPendingIntent)
    }

    /**
     * Keys for Crashlytics custom keys and Medallia custom parameters.
     */
    companion object {
        private const val ERROR_CODE_KEY = "errorCode"
        private const val MESSAGE_KEY = "message"
        private const val ORDER_MODE = "orderMode"
        private const val ORDER_ID = "orderID"
    }
}
