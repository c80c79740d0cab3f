/*
 * Applies a consent decision to Firebase, switching Crashlytics crash reporting and Analytics
 * collection together to the same value.
 */
package com.evretro.mobile.component.security

import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.evretro.mobile.core.util.EvretroLog

class FirebaseSDKComposite : SDKComposable {

    /**
     * PrivacyManager matches this against consent broadcast actions.
     */
    override val sdkID: String = "880fc6fc-0643-4cae-acdd-1bbc705dc7e3"

    override fun setEnableTracking(value: Boolean) {
        EvretroLog.Log("Privacy: Firebase Tracking Enabled: $value")
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(value)
        Firebase.analytics.setAnalyticsCollectionEnabled(value)
    }
}
