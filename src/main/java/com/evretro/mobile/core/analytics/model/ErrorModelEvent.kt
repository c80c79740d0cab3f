/*
 * Error modal shown to the user: the label, the page it appeared on (title and URL), whether the
 * error is fatal, and the app's description and type of the error. Empty or null fields are left
 * out of the bundle. The connector sends it under the error_modal name.
 */
package com.evretro.mobile.core.analytics.model

import android.os.Bundle
import com.evretro.mobile.core.analytics.handler.google.model.GoogleAnalyticsCustomEventData
import com.evretro.mobile.core.analytics.handler.google.model.GoogleAnalyticsDataRepresentable
import com.evretro.mobile.core.analytics.handler.google.model.GoogleAnalyticsEvent

class ErrorModelEvent(
    eventLabel: String?,
    pageTitle: String?,
    val appIsErrorFatal: Boolean,
    val appDescription: String?,
    val appErrorType: String?,
    val pageUrl: String?
) : GoogleAnalyticsEvent {

    private val customEventData = object : GoogleAnalyticsCustomEventData(EVENT_CATEGORY, EVENT_ACTION) {
        override fun toGoogleAnalyticsDataFormat(): Bundle {
            val bundle = super.toGoogleAnalyticsDataFormat()
            bundle.putString(APP_IS_ERROR_FATAL, appIsErrorFatal.toString())
            appDescription?.takeIf { it.isNotEmpty() }?.let { bundle.putString(APP_ERROR_DESCRIPTION, it) }
            appErrorType?.takeIf { it.isNotEmpty() }?.let { bundle.putString(APP_ERROR_TYPE, it) }
            pageUrl?.takeIf { it.isNotEmpty() }?.let { bundle.putString(VIRTUAL_PAGE_URL, it) }
            return bundle
        }
    }

    init {
        customEventData.eventLabel = eventLabel
        customEventData.virtualPageTitle = pageTitle?.takeIf { it.isNotEmpty() }
    }

    override fun getEventData(): GoogleAnalyticsDataRepresentable = customEventData

    companion object {
        const val EVENT_CATEGORY = "Error"
        const val EVENT_ACTION = "Error Modal"
        const val APP_IS_ERROR_FATAL = "app_is_error_fatal"
        const val APP_ERROR_DESCRIPTION = "app_error_description"
        const val APP_ERROR_TYPE = "app_error_type"
        const val VIRTUAL_PAGE_URL = "virtual_page_url"
    }
}
