/*
 * Wraps a click callback so that taps arriving within defaultInterval milliseconds of the last
 * accepted tap are dropped.
 */
package com.evretro.mobile.config

import android.os.SystemClock
import android.view.View

class SafeClickListener(
    private var defaultInterval: Int = 1000, // 1000 equals to 1 seconds
    private val onSafeCLick: (View) -> Unit
) : View.OnClickListener {
    private var lastTimeClicked: Long = 0
    override fun onClick(v: View) {
        // With the default 1000, a tap 400 ms after an accepted one is ignored and does not reset
        // the timer.
        if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultInterval) {
            return
        }
        lastTimeClicked = SystemClock.elapsedRealtime()
        onSafeCLick(v)
    }
}
