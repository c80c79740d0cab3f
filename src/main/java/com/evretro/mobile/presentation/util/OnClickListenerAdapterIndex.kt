package com.evretro.mobile.presentation.util

/**
 * Told which row of a list was picked: its position (null when the pick did not come from a row)
 * and the row's data.
 */
interface OnClickListenerAdapterIndex<T> {
    fun onItemSelect(index: Int?, data: T)
}
