/*
 * Declares the fulfillment analytics contract: a start call that takes an Application, plus two
 * events that each take a fulfillment title.
 */
package com.evretro.mobile.core.analytics

import android.app.Application

interface AnalyticsFulfillmentCore {
    fun start(application: Application)
    fun trackFulfillmentChangeFlow(fullfillmentTitle: String)
    fun trackFullfillmentFlowEvent(fullfillmentTitle: String)
}
