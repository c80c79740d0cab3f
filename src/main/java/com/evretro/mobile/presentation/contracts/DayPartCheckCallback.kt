/*
 * Reports the outcome of a day-part check: missed breakfast, passed, or failed to complete.
 */
package com.evretro.mobile.presentation.contracts

interface DayPartCheckCallback {
    fun onMissedBreakfast()
    fun onDayPartCheckPass()
    fun onCompletionFailure()
}
