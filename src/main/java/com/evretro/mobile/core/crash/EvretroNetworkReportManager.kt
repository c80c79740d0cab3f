/*
 * Reports network traffic to Firebase Crashlytics. Each response body is parsed as a BaseResponse:
 * successful calls are logged as URI breadcrumbs, and failures are recorded as non-fatal
 * EvretroNetworkException reports with custom keys. The stack trace given to those exceptions is
 * not taken where the report is made. It comes from a list stored earlier through
 * changeCurrentStackTrace, so callers must set that list before processResponse for the report to
 * point at app code. That stored list is the shared state of this singleton. Before use it is
 * filtered to frames whose class names contain "evretro" and are not the base networking classes.
 */
package com.evretro.mobile.core.crash

import com.google.firebase.crashlytics.CustomKeysAndValues
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.model.BaseResponse
import com.evretro.mobile.network.model.StatusCodeRange
import java.net.URI
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID

object EvretroNetworkReportManager {
    /**
     * Generated once per process, so every error reported during one app run shares the same
     * sessionId key.
     */
    private val ID = UUID.randomUUID().toString()
    private val crashlytics by lazy { Firebase.crashlytics }
    private val evretroPackageRegex = Regex("evretro")
    private val baseApisRegex = Regex("NetworkProcessor|BaseApiManager|NetworkRequest")
    /**
     * Filled only by changeCurrentStackTrace. getCurrentStackTrace returns this same list, not a
     * copy, so a caller that changes it also changes what later reports use.
     */
    private val currentStackTrace = mutableListOf<StackTraceElement>()

    fun getCurrentStackTrace(): MutableList<StackTraceElement> {
        return currentStackTrace
    }

    fun processResponse(uri: URI, statusCode: Int, responseBody: String?) {
        val baseResponse = getBaseResponseFromBody(responseBody)
        // An error is reported when the HTTP status is in the error range, or when the body parses
        // as a BaseResponse that says it did not succeed. A body that fails to parse gives null,
        // and then only the status code decides.
        if (StatusCodeRange.isErrorCode(statusCode) || baseResponse?.isSuccessResponse() == false) {
            logRequestError(uri, statusCode, baseResponse)
        } else {
            logRequest(uri)
        }
    }

    fun logRequest(uri: URI) {
        crashlytics.log(uri.toString())
    }

    fun logRequestError(uri: URI, statusCode: Int, baseResponse: BaseResponse?) {
        val bodyMessages = baseResponse?.serviceMessages
        // Computed once so the custom key and the exception field hold the identical UTC ISO-8601
        // string.
        val timestamp = OffsetDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ISO_DATE_TIME)
        // The keys are set before recordException so this report carries them. They stay set for
        // later reports until they are overwritten.
        crashlytics.setCustomKeys(initCustomKeys(uri, statusCode, bodyMessages, timestamp))

        val exception = EvretroNetworkException(
            message = bodyMessages?.firstOrNull(),
            endpoint = uri.toString(),
            errorCode = statusCode,
            timestamp = timestamp
        )

        // This is a fresh filtered copy, so inserting the synthetic frame below does not alter the
        // stored trace.
        val filteredStacktrace = getFilteredStacktraceList()
        val firstRegisteredStackTraceElement = filteredStacktrace.firstOrNull()
        // Prepend a synthetic frame that carries the primary service message as its file name
        filteredStacktrace.add(
            0,
            StackTraceElement(
                firstRegisteredStackTraceElement?.className ?: "",
                firstRegisteredStackTraceElement?.methodName ?: "",
                bodyMessages?.firstOrNull(),
                firstRegisteredStackTraceElement?.lineNumber ?: 0
            )
        )

        // Replacing the trace makes the report show the stored app frames, led by the synthetic
        // one, instead of the frames of this reporting code.
        exception.stackTrace = filteredStacktrace.toTypedArray()

        // Recorded as a non-fatal report, so the app keeps running.
        crashlytics.recordException(exception)
    }

    /**
     * Replaces the stored trace wholesale. Passing null clears it, which leaves later reports with
     * only the synthetic frame.
     */
    fun changeCurrentStackTrace(newStackTrace: List<StackTraceElement>?) {
        currentStackTrace.clear()
        currentStackTrace.addAll(newStackTrace.orEmpty())
    }

    /**
     * Gson returns null for an empty body. A malformed body is logged and also becomes null, so
     * callers treat null as a response with no body information.
     */
    fun getBaseResponseFromBody(responseBody: String?) = try {
        Gson().fromJson(responseBody.orEmpty(), BaseResponse::class.java)
    } catch (e: Exception) {
        EvretroLog.Log(e.message)
        null
    }

    /**
     * Keeps frames whose class name contains "evretro" but none of the base API names. For example,
     * com.evretro.mobile.network.NetworkProcessor is dropped while
     * com.evretro.mobile.ui.MenuViewModel stays.
     */
    fun getFilteredStacktraceList(): MutableList<StackTraceElement> =
        currentStackTrace.filter {
            evretroPackageRegex.containsMatchIn(it.className) &&
                    !baseApisRegex.containsMatchIn(it.className)
        }.toMutableList()

    /**
     * Service messages are stored as the list's toString, such as "[A, B]". Both message keys
     * become "" and "[]" when the list is null.
     */
    private fun initCustomKeys(
        uri: URI,
        statusCode: Int,
        bodyMessages: List<String>?,
        timestamp: String
    ): CustomKeysAndValues =
        CustomKeysAndValues.Builder()
            .putString(HOST, uri.host)
            .putString(PATH, uri.path)
            .putString(QUERY, uri.query)
            .putInt(STATUS_CODE, statusCode)
            .putString(SESSION_ID, ID)
            .putString(PRIMARY_MESSAGE, bodyMessages?.firstOrNull().orEmpty())
            .putString(SERVICE_MESSAGES, bodyMessages.orEmpty().toString())
            .putString(TIMESTAMP, timestamp)
            .build()
}
