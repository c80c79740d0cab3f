/*
 * The contract for the app-level deep link entry point, which is started with a context and
 * customer core and can then switch tracking on or off.
 */
package com.evretro.mobile.core.deeplink

import android.content.Context
import com.evretro.mobile.core.customer.customer.CustomerCore

interface DeepLinkCore {
    fun start(context: Context, customerCore: CustomerCore)
    fun enableTracking()
    fun disableTracking()
}
