/*
 * Applies consent to DeepLinkManager tracking, the same switch BranchSDKComposite toggles, so
 * whichever of the two consent broadcasts arrives last sets its state.
 */
package com.evretro.mobile.component.security

import com.evretro.mobile.core.deeplink.DeepLinkManager
import com.evretro.mobile.core.util.EvretroLog

class RepriseSDKComposite : SDKComposable {

    override val sdkID: String = "7d68bdd7-1500-43ce-8154-222d1c346bed"

    override fun setEnableTracking(value: Boolean) {
        EvretroLog.Log("Privacy: Reprise Tracking Enabled: $value")
        if (value) {
            DeepLinkManager.enableTracking()
        } else {
            DeepLinkManager.disableTracking()
        }
    }
}
