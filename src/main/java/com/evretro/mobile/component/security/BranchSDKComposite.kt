/*
 * Maps OneTrust consent for the sdkID below onto DeepLinkManager tracking, enabling it on true and
 * disabling it otherwise.
 */
package com.evretro.mobile.component.security

import com.evretro.mobile.core.deeplink.DeepLinkManager
import com.evretro.mobile.core.util.EvretroLog

class BranchSDKComposite : SDKComposable {

    /**
     * PrivacyManager uses this as the broadcast action.
     */
    override val sdkID: String = "f8da4e4b-206b-41b6-b805-6c55a6358e9e"

    override fun setEnableTracking(value: Boolean) {
        EvretroLog.Log("Privacy: Branch Tracking Enabled: $value")
        if (value) {
            DeepLinkManager.enableTracking()
        } else {
            DeepLinkManager.disableTracking()
        }
    }
}
