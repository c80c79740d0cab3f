package com.evretro.mobile.presentation.extensions

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Shows the view when [visible] is true, else takes it out of the layout (GONE). */
fun View.setVisibleIf(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** Hides the soft keyboard that is open for this view's window. */
fun View.hideKeyboard() {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    inputMethodManager?.hideSoftInputFromWindow(windowToken, 0)
}
