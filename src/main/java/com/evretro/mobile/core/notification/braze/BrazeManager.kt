/*
 * Configures the Braze SDK and switches its current user. The configuration sends push messages to
 * a fallback Firebase messaging service class, opens push deep links automatically and uses one
 * drawable for both notification icons.
 */
package com.evretro.mobile.core.notification.braze

import android.content.Context
import com.braze.Braze
import com.braze.configuration.BrazeConfig
import com.evretro.mobile.R
import com.evretro.mobile.presentation.communication.provider.FirebaseInstanceIDService

class BrazeManager(val context: Context) {

    fun configureFirebaseFallback() {
        val brazeConfig = BrazeConfig.Builder()
            .setFallbackFirebaseMessagingServiceEnabled(true)
            .setFallbackFirebaseMessagingServiceClasspath(getFirebaseMessagingServicePackageName())
            .setHandlePushDeepLinksAutomatically(true)
            .setSmallNotificationIcon(context.resources.getResourceEntryName(R.drawable.ic_notification))
            .setLargeNotificationIcon(context.resources.getResourceEntryName(R.drawable.ic_notification))
            .build()
        // The configuration is built fresh on each call from the current resources and then
        // applied.
        Braze.configure(context, brazeConfig)
    }

    fun changeBrazeUser(userId: String) {
        // Braze.getInstance is resolved on every call.
        Braze.getInstance(context).changeUser(userId)
    }

    fun registerDebugLog() {
    }

    /**
     * Braze takes the fully qualified name of FirebaseInstanceIDService as the fallback service
     * class path.
     */
    private fun getFirebaseMessagingServicePackageName() =
        FirebaseInstanceIDService::class.java.name
}
