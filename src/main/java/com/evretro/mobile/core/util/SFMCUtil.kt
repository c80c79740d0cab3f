/*
 * Clears the Marketing Cloud SDK's cached privacy-mode state and then asks the SDK to enable push.
 * It checks three places in turn and clears only the first one found. These are a build-specific
 * file in noBackupFilesDir, the cc_state entry in an SDK preferences file, and the same file name
 * in filesDir. A Boolean in this object's own preferences records that a clear happened, so later
 * calls skip all work.
 */
package com.evretro.mobile.core.util

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.salesforce.marketingcloud.MarketingCloudSdk
import java.io.File

/**
 * Workaround that clears the cached privacy mode ('cc_state') value of the
 * Marketing Cloud SDK once and re-enables push afterwards.
 */
object SFMCUtil {

    private const val PREF_KEY = "MarketingCloudSDK_PrivacyModeOverridden_1"

    fun checkAndUpdateContactPushInfo(application: Application, buildId: String) {
        val preferences = application.getSharedPreferences(
            this::class.java.name, Context.MODE_PRIVATE
        )
        var didUpdatePrivacyState = false
        // The flag is set only after something was cleared, so while none of the three places
        // holds the state, every call searches again.
        val privacyModeOverridden = preferences.getBoolean(PREF_KEY, false)
        // Only update once
        if (!privacyModeOverridden) {
            try {
                // no backup filesdir
                var cachedInfoFileName = "${buildId}_SFMC_PrivacyMode"
                var cachedInfoFile = File(application.noBackupFilesDir, cachedInfoFileName)
                if (cachedInfoFile.exists()) {
                    try {
                        cachedInfoFile.delete()
                        // The Boolean returned by delete is not checked; reaching this line is
                        // what counts as an update.
                        didUpdatePrivacyState = true
                    } catch (e: Exception) { }
                } else {
                    // shared prefs
                    val sp : SharedPreferences = application.getSharedPreferences(
                        "mcsdk_${buildId}", Context.MODE_PRIVATE
                    )
                    if (sp.contains("cc_state")) {
                        val spEditor: SharedPreferences.Editor = sp.edit()
                        spEditor.remove("cc_state")
                        spEditor.apply()
                        didUpdatePrivacyState = true
                    } else {
                        // files dir
                        cachedInfoFileName = "${buildId}_SFMC_PrivacyMode"
                        cachedInfoFile = File(application.filesDir, cachedInfoFileName)
                        if (cachedInfoFile.exists()) {
                            try {
                                cachedInfoFile.delete()
                                didUpdatePrivacyState = true
                            } catch (e: Exception) { }
                        }
                    }
                }
                // The flag is stored before push is requested. requestSdk hands over the SDK
                // through a callback, so enabling push may happen later, and a failure there does
                // not undo the flag.
                if (didUpdatePrivacyState) {
                    preferences.edit().putBoolean(PREF_KEY, true).apply()
                    // enable push
                    MarketingCloudSdk.requestSdk {
                        it.pushMessageManager.enablePush()
                    }
                }
            } catch (e: Exception) {
                // Intentional
            }
        }
    }
}
