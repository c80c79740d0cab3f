/*
 * The Reprise implementation of DeepLinkInitCore built on ConnectTracker. Initialization
 * configures the tracker with an app key and context, and both tracking toggles act only once it
 * is initialized.
 */
package com.evretro.mobile.core.deeplink

import android.content.Context
import com.brarinex.connectsdk.ConnectTracker
import com.brarinex.connectsdk.ConnectTrackerOptions
import com.evretro.mobile.core.util.EvretroLog

object RepriseSDKManager : DeepLinkInitCore {
    override fun initializeSDK(context: Context) {
        val options = ConnectTrackerOptions().apply {
            setAppKey("YOUR_REPRISE_APP_KEY")
            setContext(context)
        }
        ConnectTracker.init(options)
    }

    override fun enableTracking() {
        try {
            // Turns tracking on only if the tracker is initialized and tracking is currently off,
            // so repeated calls change nothing. Any exception from the SDK is logged at info level
            // and swallowed.
            if (ConnectTracker.isInitialized() && !ConnectTracker.isTrackingOn()) {
                ConnectTracker.turnOnTracking()
            }
        } catch (ex: Exception) {
            EvretroLog.LogInfo(ex.localizedMessage)
        }
    }

    override fun disableTracking() {
        // Turns tracking off whenever the tracker is initialized, regardless of its current state.
        // Before init this does nothing.
        if (ConnectTracker.isInitialized()) {
           ConnectTracker.turnOffTracking()
        }
    }
}
