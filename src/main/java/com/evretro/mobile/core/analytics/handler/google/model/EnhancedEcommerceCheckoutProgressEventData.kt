/*
 * Builds the checkout-progress Bundle: the bag's products under items, the checkout step, and the
 * checkout option when one was given.
 */
package com.evretro.mobile.core.analytics.handler.google.model

import android.os.Bundle

import com.evretro.mobile.core.analytics.handler.google.GoogleAnalyticsDataHandler
import com.evretro.mobile.core.analytics.handler.google.connector.FirebaseSDKConnector

/**
 * Container for the Checkout Progress event data.
 *
 * @property products the products being checked out.
 * @property checkoutStep the step reached.
 */
class EnhancedEcommerceCheckoutProgressEventData(val products: ArrayList<GoogleAnalyticsProductData>, val checkoutStep: Int) :
    GoogleAnalyticsDataRepresentable {

    var checkoutOption: String? = null

    override fun toGoogleAnalyticsDataFormat(): Bundle {
        val data = Bundle()
        val productBundleList = ArrayList<Bundle>()

        products.forEach { product ->
            productBundleList.add(product.toGoogleAnalyticsDataFormat())
        }

        data.putParcelableArrayList(GoogleAnalyticsDataHandler.ITEMS_PARAMETER_KEY, productBundleList)

        data.putLong(FirebaseSDKConnector.FirebaseParamKey.CHECKOUT_STEP, checkoutStep.toLong())

        checkoutOption?.let {
            data.putString(FirebaseSDKConnector.FirebaseParamKey.CHECKOUT_OPTION, it)
        }

        return data
    }
}
