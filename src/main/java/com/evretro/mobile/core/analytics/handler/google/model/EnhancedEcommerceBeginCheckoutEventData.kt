/*
 * Builds the begin-checkout Bundle. Each product becomes its own Bundle in an items list, the
 * optional checkout option and payment type are added only when non-null, and the checkout step is
 * always written.
 */
package com.evretro.mobile.core.analytics.handler.google.model

import android.os.Bundle

import com.evretro.mobile.core.analytics.handler.google.GoogleAnalyticsDataHandler
import com.evretro.mobile.core.analytics.handler.google.connector.FirebaseSDKConnector
import com.evretro.mobile.presentation.model.PaymentType

/**
 * Container for the Begin Checkout event transaction data.
 *
 * @property products the products being checked out.
 * @property paymentType the selected payment type, if any.
 */
internal class EnhancedEcommerceBeginCheckoutEventData(val products: ArrayList<GoogleAnalyticsProductData>, val paymentType: PaymentType?) :
    GoogleAnalyticsDataRepresentable {

    /**
     * Fixed at 1 for every instance and written as a Long under checkout_step.
     */
    val checkoutStep = 1
    var checkoutOption: String? = null

    override fun toGoogleAnalyticsDataFormat(): Bundle {
        val data = Bundle()
        val productBundleList = ArrayList<Bundle>()

        products.forEach { product ->
            productBundleList.add(product.toGoogleAnalyticsDataFormat())
        }

        data.putParcelableArrayList(GoogleAnalyticsDataHandler.ITEMS_PARAMETER_KEY, productBundleList)

        checkoutOption?.let {
            data.putString(FirebaseSDKConnector.FirebaseParamKey.CHECKOUT_OPTION, checkoutOption)
        }

        paymentType?.let {
            // The enum constant's name is sent, not a display label.
            data.putString("payment_type", paymentType.name)
        }

        data.putLong(FirebaseSDKConnector.FirebaseParamKey.CHECKOUT_STEP, checkoutStep.toLong())

        return data
    }
}
