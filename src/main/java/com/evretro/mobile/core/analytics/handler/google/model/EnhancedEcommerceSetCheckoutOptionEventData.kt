/*
 * Builds the set-checkout-option Bundle: the step, the option's display label, and the payment
 * type and currency of the bag when the bag has them.
 */
package com.evretro.mobile.core.analytics.handler.google.model

import android.os.Bundle

import com.evretro.mobile.core.analytics.handler.google.connector.FirebaseSDKConnector
import com.evretro.mobile.presentation.model.bag.ShoppingBag

/**
 * Container for the Set Checkout Option event data.
 *
 * @property checkoutStep the step the option belongs to.
 * @property checkoutOption the option's display label.
 * @property shoppingBag the bag being checked out, if any.
 */
class EnhancedEcommerceSetCheckoutOptionEventData(
    val checkoutStep: Int,
    val checkoutOption: String?,
    val shoppingBag: ShoppingBag?
) : GoogleAnalyticsDataRepresentable {

    override fun toGoogleAnalyticsDataFormat(): Bundle {
        val data = Bundle()

        data.putLong(FirebaseSDKConnector.FirebaseParamKey.CHECKOUT_STEP, checkoutStep.toLong())

        checkoutOption?.let {
            data.putString(FirebaseSDKConnector.FirebaseParamKey.CHECKOUT_OPTION, it)
        }

        shoppingBag?.paymentType?.let {
            // The enum constant's name is sent, as in the begin-checkout event.
            data.putString("payment_type", it.name)
        }

        shoppingBag?.location?.currency?.let {
            data.putString("currency", it)
        }

        return data
    }
}
