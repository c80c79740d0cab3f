/*
 * Logging contract for the SDK: internal and public notes at a LogLevel, with or without a
 * Throwable, plus entries created from a context and then added.
 */
package com.foursquare.internal.logging

import android.content.Context
import com.foursquare.pilgrim.LogLevel
import com.foursquare.pilgrim.PilgrimLogEntry

interface PilgrimLogger {
    fun addInternalLogNote(level: LogLevel, msg: String?)

    fun addInternalLogNote(level: LogLevel, msg: String?, e: Throwable?)

    fun addLogItem(entry: PilgrimLogEntry?)

    fun addPublicLogNote(level: LogLevel, msg: String?)

    fun addPublicLogNote(level: LogLevel, msg: String?, e: Throwable?)

    fun createLogEntry(context: Context?): PilgrimLogEntry
}
