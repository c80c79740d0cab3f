/*
 * Builds the fulfillment-method analytics payload from a button label and an action. Construction
 * copies the label into the event label and into a lowercased page type, then logParamsLogic fills
 * the action type and fulfillment name according to the action and the label. Subclasses fix the
 * action, and the shopping bag core is fetched at construction for the non-delivery case.
 */
package com.evretro.mobile.core.analytics.handler.google.model

import androidx.annotation.VisibleForTesting
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.order.bag.ShoppingBagCore

import java.util.Locale

/**
 * Used to create fulfillment method event.
 *
 * @constructor the label indicating which button was clicked
 */
open class FullfillmentMethodEvent constructor(label: String?, action: String?) : GoogleAnalyticsEvent {

    private var fullfillmentLabel: String? = label
    private val mFullfillmentData: GoogleAnalyticsCustomEventData = GoogleAnalyticsCustomEventData(EVENT_CATEGORY, action)
    /**
     * Declared before the init block, so it is already set when logParamsLogic reads the order
     * mode.
     */
    private val mShoppingBagCore: ShoppingBagCore = CoreConfig.shoppingBagCoreInstance()

    init {
        mFullfillmentData.eventLabel = fullfillmentLabel
        mFullfillmentData.pageType = fullfillmentLabel?.toLowerCase(Locale.ROOT)
        logParamsLogic()
    }


    private fun logParamsLogic() {
        // Any other action, or a null one, leaves actionType and fulfillmentName unset by this
        // block.
        when (mFullfillmentData.eventAction) {
            FullFillmentFlowEvent.START_FULFILLMENT_FLOW -> {
                mFullfillmentData.actionType = fullfillmentLabel
            }
            FulFillmentChangeFlowEvent.CHANGE_FULFILLMENT -> {
                mFullfillmentData.actionType = mFullfillmentData.eventAction
                mFullfillmentData.fulfillmentName = fullfillmentLabel
            }
            "Start Order" -> {
                mFullfillmentData.actionType = mFullfillmentData.eventAction
                mFullfillmentData.fulfillmentName = fullfillmentLabel
            }
        }

        //In app delivery is reported as Start Delivery; non delivery uses the bag's order mode
        when (mFullfillmentData.eventLabel) {
            // This check runs after the action switch, so a matching label overrides the
            // fulfillmentName set there. For example, FullFillmentFlowEvent("Start Delivery") ends
            // with actionType Start Delivery and the fixed delivery name.
            FullFillmentFlowEvent.START_DELIVERY -> {
                mFullfillmentData.fulfillmentName = "In App Delivery | DoorDash"
            }
            FullFillmentFlowEvent.START_NON_DELIVERY -> {
                // Yields null when the bag has no order mode.
                mFullfillmentData.fulfillmentName = mShoppingBagCore.orderMode?.name
            }

        }


    }


    /**
     * Obtains the analytics event custom data
     *
     * @return the fulfillment event data
     */
    override fun getEventData(): GoogleAnalyticsDataRepresentable = mFullfillmentData

    companion object {
        @VisibleForTesting
        const val EVENT_CATEGORY = "Fulfillment Method"
    }
}
