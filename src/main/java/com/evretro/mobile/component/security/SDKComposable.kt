/*
 * Contract for an SDK whose tracking follows consent broadcasts keyed by sdkID.
 */
package com.evretro.mobile.component.security

interface SDKComposable {
    val sdkID: String

    fun setEnableTracking(value: Boolean)
}
