/*
 * Runs the location SDK inside a foreground service: each start posts an ongoing notification and
 * then starts the SDK, and destruction stops it. GeofenceManager starts it with
 * startForegroundService and stops it with stopService, so startForeground has to be called
 * promptly in onStartCommand. The notification channel is created on every start, and an older
 * channel is deleted if it still exists.
 */
package com.evretro.mobile.component.geofence

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.foursquare.pilgrim.PilgrimSdk
import com.evretro.mobile.R
import com.evretro.mobile.core.util.EvretroLog

class PilgrimForegroundService: Service() {
    companion object {
        /**
         * A fixed id means repeated starts replace the same ongoing notification instead of adding
         * new ones.
         */
        private const val geofenceNotificationID = 100291
        private const val oldNotificationChannelId = "pilgrim_channel"

        private const val notificationChannelId = "order_channel_id"
        private const val notificationChannelName = "order"
    }

    private fun getNotification(): Notification {
        // Creating a channel that already exists does not duplicate it, so building it on every
        // start leaves a single channel.
        val chan = NotificationChannel(
            notificationChannelId,
            notificationChannelName, NotificationManager.IMPORTANCE_DEFAULT
        )
        val manager = (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        manager.createNotificationChannel(chan)

        // Remove outdated channel
        if (manager.getNotificationChannel(oldNotificationChannelId) != null) {
            manager.deleteNotificationChannel(oldNotificationChannelId)
        }

        return NotificationCompat.Builder(this.applicationContext, notificationChannelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setOngoing(true)
            .setWhen(System.currentTimeMillis())
            .build()
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {

        // The service is promoted to the foreground with its notification before the SDK begins
        // tracking.
        startForeground(geofenceNotificationID, getNotification())
        PilgrimSdk.start(this)
        // Return START_NOT_STICKY to avoid restarts
        return Service.START_NOT_STICKY
    }

    override fun onBind(intent: Intent): IBinder? {
        // Binding is not supported; the service is only started and stopped.
        return null
    }

    override fun onDestroy() {
        EvretroLog.Log("PilgrimForegroundService - onDestroy")
        // Stops SDK tracking whenever the service ends, whether through stopService or the system.
        PilgrimSdk.stop(this)
        super.onDestroy()
    }
}
