/*
 * Tells whether the caller runs on the main thread; a thread without a looper gives false.
 */
package com.foursquare.internal.util

import android.os.Looper

object AndroidUtil {

    @JvmStatic
    fun onMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()
}
