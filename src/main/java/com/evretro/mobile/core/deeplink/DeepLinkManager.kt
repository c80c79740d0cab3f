/*
 * Chooses a deep link SDK by region when start is called and forwards the tracking toggles to it.
 */
package com.evretro.mobile.core.deeplink

import android.content.Context
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.core.util.LocaleUtil

object DeepLinkManager : DeepLinkCore {

    /**
     * Assigned only in start, so calling enableTracking or disableTracking first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var deepLinkInitCore: DeepLinkInitCore

    override fun start(context: Context, customerCore: CustomerCore) {
        // The US region uses Branch, and every other region uses Reprise.
        deepLinkInitCore = if (LocaleUtil.isUSRegion()) {
            BranchSDKManager
        } else {
            RepriseSDKManager
        }
        deepLinkInitCore.initializeSDK(context)
    }

    override fun enableTracking() {
        deepLinkInitCore.enableTracking()
    }

    override fun disableTracking() {
        deepLinkInitCore.disableTracking()
    }
}
