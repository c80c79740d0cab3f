/*
 * Bridges OneTrust consent decisions to the tracking switches of several bundled SDKs. initialize
 * registers one in-app broadcast receiver, using each SDKComposable's sdkID as an intent action,
 * and then starts the OneTrust headless SDK. Consent broadcasts are matched back to an
 * SDKComposable and turned into setEnableTracking calls. The banner and preference-center methods
 * only display OneTrust screens, and deInitialize undoes the receiver registration.
 */
package com.evretro.mobile.component.security

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams
import com.onetrust.otpublishers.headless.Public.OTCallback
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.onetrust.otpublishers.headless.Public.Response.OTResponse
import com.evretro.mobile.core.util.EvretroLog
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class PrivacyManager @Inject constructor(
    private val otPublishersHeadlessSDK: OTPublishersHeadlessSDK,
    @ApplicationContext private val context: Context,
) {

    companion object {
        private const val cdn_location = "cdn.cookielaw.org"
        /**
         * These are values of the OTT_EVENT_STATUS extra; -1 is also the default when the extra is
         * absent.
         */
        private const val sdkConsentGiven = 1
        private const val sdkConsentNotCollected = -1
    }

    /**
     * Set by initSdkReceiver and cleared by deInitialize; one instance is registered for all four
     * actions.
     */
    private var sdkReceiver: BroadcastReceiver? = null

    private val sdkComposite = listOf<SDKComposable>(
        BranchSDKComposite(),
        RepriseSDKComposite(),
        FirebaseSDKComposite(),
        MedalliaSDKComposite(),
    )

    fun initialize(iso6391LanguageCode: String) {
        EvretroLog.Log("Privacy: Starting OneTrust SDK - $iso6391LanguageCode")
        // Registering before startSDK means broadcasts emitted during start-up already have a
        // listener.
        initSdkReceiver()
        otPublishersHeadlessSDK.startSDK(
            cdn_location,
            "YOUR_ONETRUST_DOMAIN_ID",
            iso6391LanguageCode,
            OTSdkParams.SdkParamsBuilder.newInstance()
                .build(),
            object : OTCallback {
                override fun onSuccess(otSuccessResponse: OTResponse) {
                    EvretroLog.Log("Privacy: Running OneTrust")
                }

                override fun onFailure(otErrorResponse: OTResponse) {
                    EvretroLog.Log("Privacy: Failed Running OneTrust - ${otErrorResponse.responseMessage}")
                }
            },
        )
    }

    fun deInitialize() {
        // Must follow initialize; a single unregister removes the receiver from every filter it
        // was registered with.
        context.unregisterReceiver(sdkReceiver)
        sdkReceiver = null
    }

    fun showPreferenceCenterUi(fragment: Fragment) {
        EvretroLog.Log("Privacy: Opening OneTrust Screen")
        // requireActivity throws if the fragment is not attached to an activity.
        otPublishersHeadlessSDK.showPreferenceCenterUI(fragment.requireActivity())
    }

    fun showBannerUIIfNeeded(fragmentActivity: FragmentActivity) {
        if (otPublishersHeadlessSDK.shouldShowBanner()) {
            EvretroLog.Log("Privacy: Banner Should be Presented")
            otPublishersHeadlessSDK.showBannerUI(fragmentActivity)
        } else {
            EvretroLog.Log("Privacy: Banner Should Not be Displayed")
        }
    }

    /**
     * Call this only once per deInitialize: a second call replaces sdkReceiver, and the earlier
     * receiver can no longer be unregistered.
     */
    private fun initSdkReceiver() {
        EvretroLog.Log("Privacy: Adding Privacy Listener")
        sdkReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Actions that match none of the sdkIDs are ignored.
                val sdk = sdkComposite.firstOrNull {
                    it.sdkID == intent.action
                } ?: return
                val consentStatus = intent.getIntExtra("OTT_EVENT_STATUS", -1)
                updateSDKComposable(
                    sdkComposable = sdk,
                    consentStatus = consentStatus,
                )
            }
        }
        sdkComposite.forEach {
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from within this app.
            ContextCompat.registerReceiver(
                context,
                sdkReceiver,
                IntentFilter(it.sdkID),
                ContextCompat.RECEIVER_NOT_EXPORTED,
            )
        }
    }

    private fun updateSDKComposable(
        sdkComposable: SDKComposable,
        consentStatus: Int,
    ) {
        // For example, status 1 enables tracking, while -1 or a missing extra only logs and leaves
        // the SDK unchanged. Any other value, such as 0, disables tracking.
        when (consentStatus) {
            sdkConsentNotCollected -> {
                EvretroLog.Log("Privacy: SDK ID: ${sdkComposable.sdkID} - Consent not collected")
            }
            sdkConsentGiven -> {
                sdkComposable.setEnableTracking(true)
            }
            else -> {
                sdkComposable.setEnableTracking(false)
            }
        }
    }
}
