/*
 * Extends the custom event data with a page URL and a page title, and replaces its output
 * entirely. toGoogleAnalyticsDataFormat builds a new Bundle with blank category and action
 * entries, then adds each of the two page fields only when it is non-null.
 */
package com.evretro.mobile.core.analytics.handler.google.model

import android.os.Bundle

/**
 * Variation of the GoogleAnalyticsCustomEventData with extra attributes.
 */
class ComboOrMealComponentSPPEventData(eventCategory: String?, eventAction: String?) : GoogleAnalyticsCustomEventData(eventCategory, eventAction) {

    var pageURL: String? = null
    var pageTitle: String? = null

    /**
     * Obtains the data into key-value pairs formatted for Google Analytics.
     *
     * @return Bundle key-value pairs
     */
    override fun toGoogleAnalyticsDataFormat(): Bundle {
        val data = Bundle()
        data.putString("event_category", "")
        data.putString("event_action", "")

        pageURL?.let {
            data.putString(Param.VIRTUAL_PAGE_URL, it)
        }

        pageTitle?.let {
            // Page titles are cut to at most 99 characters
            val endIndex = 99
            var maxString = it
            // Titles longer than 99 characters keep only their first 99: a 150-character title
            // becomes substring(0, 99), while one of exactly 99 is sent unchanged.
            if (it.length > endIndex) {
                maxString = it.substring(0, endIndex)
            }

            data.putString(Param.VIRTUAL_PAGE_TITLE, maxString)
        }

        return data
    }

    object Param {
        const val VIRTUAL_PAGE_URL = "virtual_page_url"
        const val VIRTUAL_PAGE_TITLE = "virtual_page_title"
    }
}
