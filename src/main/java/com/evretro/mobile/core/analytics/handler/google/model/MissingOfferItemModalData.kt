/*
 * Builds the analytics bundle for the missing-offer-item modal view. Category and action are sent
 * blank, and the virtual page URL and title come from the two mutable properties, which callers
 * set before converting.
 */
package com.evretro.mobile.core.analytics.handler.google.model

import android.os.Bundle

class MissingOfferItemModalData(
    eventCategory: String,
    eventAction: String
) : GoogleAnalyticsCustomEventData(eventCategory, eventAction) {

    var pageURL: String? = null
    var pageTitle: String? = null

    override fun toGoogleAnalyticsDataFormat(): Bundle {
        val bundle = Bundle()

        // Modal events are reported with blank category and action
        bundle.putString("event_category", "")
        bundle.putString("event_action", "")

        pageURL?.let { bundle.putString(Param.VIRTUAL_PAGE_URL, Param.URL_PREFIX + it) }

        pageTitle?.let {
            // Page titles are cut to at most 99 characters
            val mutatedPageTitle = if (it.length > 99) it.substring(0, 99) else it
            bundle.putString(Param.VIRTUAL_PAGE_TITLE, mutatedPageTitle)
        }

        return bundle
    }

    object Param {
        const val URL_PREFIX = "/modal/"
        const val VIRTUAL_PAGE_URL = "virtual_page_url"
        const val VIRTUAL_PAGE_TITLE = "virtual_page_title"
    }
}
