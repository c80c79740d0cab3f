/*
 * The Branch implementation of DeepLinkInitCore, which starts the Branch SDK and toggles its
 * tracking.
 */
package com.evretro.mobile.core.deeplink

import android.content.Context
import com.evretro.mobile.EvretroApplication
import io.branch.referral.Branch

object BranchSDKManager : DeepLinkInitCore {
    override fun initializeSDK(context: Context) {
        // Initialization uses the application instance's context and is skipped when no instance
        // exists.
        if (EvretroApplication.getInstance() != null) {
            Branch.getAutoInstance(EvretroApplication.getInstance().applicationContext)
        }
    }

    override fun enableTracking() {
        // The safe call makes this do nothing when Branch has no instance. Passing false turns
        // tracking back on.
        Branch.getInstance()?.disableTracking(false)
    }

    override fun disableTracking() {
        Branch.getInstance()?.disableTracking(true)
    }
}
