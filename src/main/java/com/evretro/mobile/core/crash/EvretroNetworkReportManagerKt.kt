/*
 * These are the key names under which EvretroNetworkReportManager stores request details as
 * Crashlytics custom keys. They are internal, so only this module sees them.
 */
package com.evretro.mobile.core.crash

internal const val HOST = "host"
internal const val PATH = "path"
internal const val QUERY = "query"
internal const val STATUS_CODE = "statusCode"
internal const val SESSION_ID = "sessionId"
internal const val PRIMARY_MESSAGE = "primaryMessage"
internal const val SERVICE_MESSAGES = "serviceMessages"
internal const val TIMESTAMP = "timestamp"
