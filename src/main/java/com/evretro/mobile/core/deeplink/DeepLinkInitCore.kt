/*
 * The contract each vendor deep link SDK wrapper implements for startup and for the tracking
 * toggles.
 */
package com.evretro.mobile.core.deeplink

import android.content.Context

interface DeepLinkInitCore {
    fun initializeSDK(context: Context)
    fun enableTracking()
    fun disableTracking()
}
