/*
 * Sends public log notes to Logcat under the tag PilgrimSdk and, when debug logging is enabled, to
 * the DebugLogTable, filtering both by the configured SDK log level. Only the two addPublicLogNote
 * overloads reach writeLog; the internal-note and log-item overrides do nothing, and
 * createLogEntry builds a PilgrimLogItem from the SDK settings.
 */
package com.foursquare.internal.logging

import android.content.Context
import android.util.Log
import com.foursquare.internal.data.db.tables.DebugLogTable
import com.foursquare.internal.pilgrim.PilgrimServiceContainer
import com.foursquare.internal.util.StringUtils
import com.foursquare.pilgrim.LogLevel
import com.foursquare.pilgrim.PilgrimLogEntry

/**
 * Implementation for creating and logging [PilgrimLogEntry] objects. This log writes to
 * Logcat (as configured) and, when debug logging is enabled, to an internal DB table.
 *
 */
class PilgrimLog(
    services: PilgrimServiceContainer.HasSdkConfiguration,
    device: PilgrimServiceContainer.HasDeviceServices
) : PilgrimLogger {

    /**
     * sdkOptions() is read on every write rather than cached, so each note uses the options
     * returned at that moment.
     */
    private val sdkServices = services

    private fun writeLog(
        level: LogLevel,
        msg: String?,
        e: Throwable? = null
    ) {
        // A note passes when its level's ordinal is at least the configured level's, so
        // configuring a higher-ordinal level drops every lower-ordinal note from both Logcat and
        // the table.
        val shouldLog = sdkServices.sdkOptions().logLevel.ordinal <= level.ordinal
        if (shouldLog) {
            // As an expression this when must cover every LogLevel; only ERROR hands the throwable
            // to Logcat, and the other levels log the message alone.
            val logger =
                when (level) {
                    LogLevel.ALL -> {
                        { tag: String?, msg: String? -> Log.v(tag, msg) }
                    }
                    LogLevel.DEBUG -> {
                        { tag: String?, msg: String? -> Log.d(tag, msg) }
                    }
                    LogLevel.INFO -> {
                        { tag: String?, msg: String? -> Log.i(tag, msg) }
                    }
                    LogLevel.WARN -> {
                        { tag: String?, msg: String? -> Log.w(tag, msg) }
                    }
                    LogLevel.ERROR -> {
                        if (e != null) {
                            { tag: String?, msg: String? -> Log.e(tag, msg, e) }
                        } else {
                            { tag: String?, msg: String? -> Log.e(tag, msg) }
                        }
                    }
                }
            logger("PilgrimSdk", msg)
        }

        // append the stack trace of an exception if present
        val note =
            if (e != null) {
                "$msg \n Exception: ${StringUtils.stackTraceToString(e)}"
            } else {
                // Without an exception a null message is stored as an empty string, whereas the
                // template above renders a null message as the text null.
                msg ?: ""
            }

        // writing to the table is limited by SDK configuration
        if (shouldLog && sdkServices.sdkOptions().isDebugLoggingEnabled) {
            sdkServices.databaseProvider().getTable(DebugLogTable::class.java).insertNote(level, note)
        }
    }

    /**
     * @suppress
     */
    override fun addInternalLogNote(level: LogLevel, msg: String?) {
        // not supported
    }

    /**
     * @suppress
     */
    override fun addInternalLogNote(level: LogLevel, msg: String?, e: Throwable?) {
        // not supported
    }

    /**
     * @suppress
     */
    override fun addLogItem(entry: PilgrimLogEntry?) {
        // not supported
    }

    /**
     * @suppress
     */
    override fun addPublicLogNote(level: LogLevel, msg: String?) {
        writeLog(level, msg)
    }

    /**
     * @suppress
     */
    override fun createLogEntry(context: Context?): PilgrimLogEntry {
        // The context argument is not used; the entry is built from the SDK settings.
        return PilgrimLogItem(sdkServices.settings())
    }

    /**
     * @suppress
     */
    override fun addPublicLogNote(level: LogLevel, msg: String?, e: Throwable?) {
        writeLog(level, msg, e)
    }

    /**
     * @suppress
     */
    companion object {}
}
