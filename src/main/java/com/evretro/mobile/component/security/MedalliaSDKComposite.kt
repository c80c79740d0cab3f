/*
 * Applies a consent decision to Medallia by enabling or disabling its intercept; the sdkID is the
 * consent broadcast action it answers to.
 */
package com.evretro.mobile.component.security

import com.medallia.digital.mobilesdk.MedalliaDigital
import com.evretro.mobile.core.util.EvretroLog

class MedalliaSDKComposite : SDKComposable {

    override val sdkID: String = "97e0880e-c08a-4f8a-befc-08020cf2a75b"

    override fun setEnableTracking(value: Boolean) {
        EvretroLog.Log("Privacy: Medallia Tracking Enabled: $value")
        if (value) {
            MedalliaDigital.enableIntercept()
        } else {
            MedalliaDigital.disableIntercept()
        }
    }
}
