/*
 * Turns the alarm broadcast scheduled for a Medallia survey into a high-importance notification.
 * onReceive hands the intent extras to showNotification. showNotification reads the request ID
 * from them and uses it as both the notification ID and the PendingIntent request code. Tapping
 * the notification opens MedalliaResultActivity, with the same extras, behind its parent stack.
 * The notification channel is created again before every notify call.
 */
package com.evretro.mobile.core.notification.medallia

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.evretro.mobile.R
import com.evretro.mobile.features.medallia.MedalliaResultActivity

class MedalliaBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A broadcast without extras has no request or form ID, so it is dropped; a null context
        // is dropped too.
        val bundle = intent?.extras ?: return
        if (context != null) {
            showNotification(context, bundle)
        }
    }

    private fun showNotification(
        context: Context,
        bundle: Bundle,
    ) {
        // getInt yields 0 when the key is absent.
        val notificationId = bundle.getInt(MEDALLIA_REQUEST_ID_KEY)
        val pendingIntent =
            createResultPendingIntent(
                context,
                notificationId,
                createResultIntent(context, bundle)
            )
        val builder = createNotificationBuilder(context, pendingIntent)

        val notificationManager = createNotificationManager(context)

        notificationManager.notify(notificationId, builder.build())
    }

    /**
     * Creates the pending intent for the notification
     */
    private fun createResultPendingIntent(
        context: Context,
        notificationId: Int,
        resultIntent: Intent,
    ): PendingIntent {
        return TaskStackBuilder.create(context)
            .run {
                addNextIntentWithParentStack(resultIntent)
                // FLAG_UPDATE_CURRENT puts the newest extras into an existing PendingIntent with
                // the same request code, and FLAG_IMMUTABLE stops the holder from altering the
                // intent.
                getPendingIntent(notificationId, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            }
    }

    /**
     * Creates a notification builder object with specified values
     */
    private fun createNotificationBuilder(
        context: Context,
        resultIntent: PendingIntent,
    ): NotificationCompat.Builder {
        val notificationTitle = context.getString(R.string.medallia_survey_title)
        val notificationText = context.getString(R.string.medallia_survey_text)
        // Auto-cancel removes the notification once it is tapped.
        return NotificationCompat
            .Builder(context, MEDALLIA_NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(notificationTitle)
            .setContentText(notificationText)
            .setAutoCancel(true)
            .setContentIntent(resultIntent)
    }

    /**
     * Create the Intent with all the information from the arguments to open the Medallia result activity
     */
    private fun createResultIntent(
        context: Context,
        bundle: Bundle,
    ): Intent {
        // The whole alarm bundle, including form ID and order mode ID, is forwarded to the
        // activity. CLEAR_TOP with SINGLE_TOP reuses an open instance rather than stacking another
        // one.
        return Intent(context, MedalliaResultActivity::class.java)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .also { it.putExtras(bundle) }
    }

    /**
     * Return the Notification Manager object after creating the channel
     * to show the survey notification
     */
    private fun createNotificationManager(context: Context): NotificationManagerCompat {
        // The channel must exist before notify on API 26 and later; creating an existing ID again
        // keeps its importance.
        return NotificationManagerCompat.from(context).also { it.createNotificationChannel(createNotificationChannel()) }
    }

    private fun createNotificationChannel() =
        NotificationChannel(
            MEDALLIA_NOTIFICATION_CHANNEL_ID,
            MEDALLIA_NOTIFICATION_CHANNEL_NAME,
            NotificationManager.IMPORTANCE_HIGH
        )

    /**
     * Bundle keys are shared with MedalliaNotificationManagerImpl, which writes them into the
     * alarm intent.
     */
    companion object {
        const val MEDALLIA_REQUEST_ID_KEY = "MedalliaRequestId"
        const val MEDALLIA_FORM_ID_KEY = "MedalliaFormId"
        const val MEDALLIA_ORDER_MODE_ID_KEY = "MedalliaOrderModeIdKey"
        const val MEDALLIA_NOTIFICATION_CHANNEL_NAME = "MedalliaChannel"
        const val MEDALLIA_NOTIFICATION_CHANNEL_ID = "MedalliaChannelId"
    }
}
