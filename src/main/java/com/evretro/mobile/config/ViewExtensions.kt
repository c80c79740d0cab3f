/*
 * View helpers: setSafeOnClickListener installs a SafeClickListener, so that repeated taps within
 * its interval run the action once; toDp turns a dp count into pixels for the current screen.
 */
package com.evretro.mobile.config

import android.content.res.Resources
import android.view.View

fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
    setOnClickListener(SafeClickListener { onSafeClick(it) })
}

val Int.toDp: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()
