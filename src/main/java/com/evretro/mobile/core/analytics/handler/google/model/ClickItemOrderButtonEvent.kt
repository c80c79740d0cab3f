/*
 * Wraps a button click on a page in an analytics event. The constructor stores the button title as
 * the event label and a lowercased page title beside a fixed virtual page key, which callers read
 * through the two getters. eventData exposes only the custom event data, which carries the generic
 * category and action.
 */
package com.evretro.mobile.core.analytics.handler.google.model

import androidx.annotation.VisibleForTesting

/**
 * Used to create ClickItemOrderButtonEvent.
 * @param title the page title
 * @param buttonTitle the title of the clicked button
 */
class ClickItemOrderButtonEvent(title : String, buttonTitle : String) : GoogleAnalyticsEvent {

    // Members

    var mVirtualPageTitle : String = ""
    /**
     * Starts as /explore for every instance, and the constructor never changes it.
     */
    var mVirtualPageKey : String = "/explore"
    var mCustomEventData: GoogleAnalyticsCustomEventData = GoogleAnalyticsCustomEventData(EVENT_CATEGORY, EVENT_ACTION)

    // Constructor

    /**
     * Constructor.
     */
    init {
        mCustomEventData.eventLabel = buttonTitle
        // toLowerCase with no locale argument follows the device's default locale.
        mVirtualPageTitle = title.toLowerCase()
    }

    // Accessors

    /**
     *  gets virtual page title
     */
    fun getVirtualPageTitle():String {
        return mVirtualPageTitle
    }

    /**
     *  gets virtual page key
     */
    fun getVirtualPageKey():String {
        return mVirtualPageKey
    }

    /**
     * Obtains the analytics event custom data
     *
     * @return instance of GoogleAnalyticsCustomEventData
     */
    override fun getEventData(): GoogleAnalyticsDataRepresentable = mCustomEventData

    companion object {
        @VisibleForTesting
        val EVENT_CATEGORY = "Screen Interaction"

        @VisibleForTesting
        val EVENT_ACTION = "Button Click"

         const val VIRTUAL_PAGE_TITLE = "virtual_page_title"

        const val VIRTUAL_PAGE_KEY = "virtual_page_url"
    }
}
