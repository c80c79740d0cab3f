/*
 * Models a tap on a drawer tab; the label is the page the tab opens.
 */
package com.evretro.mobile.core.analytics.handler.google.model

/**
 * The page title "drawer" and the URL "/drawer" are fixed for every instance; only the label
 * changes with the tab.
 */
class DrawerTabButtonClickEvent(drawerPage: String) : GoogleAnalyticsEvent {

    private val customEventData = GoogleAnalyticsCustomEventData(
        EVENT_CATEGORY,
        EVENT_ACTION
    )

    var virtualPageTitle: String = ""
    var virtualPageUrl: String = ""
    var virtualEventLabel: String = ""

    companion object {
        const val EVENT_CATEGORY = "Screen Interaction"
        const val EVENT_ACTION = "Button Click"
        const val DRAWER_PAGE_TITLE = "drawer"
        const val DRAWER_PAGE_URL = "/drawer"
    }

    /**
     * The label is copied into customEventData because getEventData returns only that object. The
     * page title and URL stay in the public fields.
     */
    init {
        virtualPageTitle = DRAWER_PAGE_TITLE
        virtualPageUrl = DRAWER_PAGE_URL
        virtualEventLabel = drawerPage
        customEventData.eventLabel = virtualEventLabel
    }

    override fun getEventData(): GoogleAnalyticsDataRepresentable = customEventData
}
