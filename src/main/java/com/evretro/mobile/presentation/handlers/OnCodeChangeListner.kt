package com.evretro.mobile.presentation.handlers

/** Told by CodeEntryView each time the typed code changes. */
interface OnCodeChangeListner {
    fun onCodeChange(code: String)
}
