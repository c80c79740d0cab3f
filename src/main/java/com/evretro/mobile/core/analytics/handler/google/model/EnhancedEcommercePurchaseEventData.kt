/*
 * Gathers a purchase transaction for analytics and flattens it into one Bundle. Product Bundles go
 * under items and the transaction ID is always written, while optional strings are written only
 * when non-null. The numeric tax, total and shipping are written only when not negative. Tax and
 * total pass through GoogleAnalyticsDataHandler.roundValue in their setters, so every stored tax
 * and total has gone through that call.
 */
package com.evretro.mobile.core.analytics.handler.google.model

import android.os.Bundle

import com.evretro.mobile.core.analytics.handler.google.GoogleAnalyticsDataHandler

/**
 * Container for the Purchase event transaction data.
 *
 * @property transactionID The transaction ID.
 * @property products The list of products involved in the transaction.
 */
internal class EnhancedEcommercePurchaseEventData(val products: ArrayList<GoogleAnalyticsProductData>, val transactionID: String) :
    GoogleAnalyticsDataRepresentable {

    var currencyCode: String? = null
    var orderCoupon: String? = null
    /**
     * Defaults to 0.0, so an unset tax is still sent as 0.0.
     */
    private var mTax: Double = 0.0
    private var mTotal: Double = 0.0
    var affiliation: String? = null
    var shipping: Double = 0.0
    var fulfillment_method: String? = null
    var address_type: String? = null

    companion object {
        const val DRIVE_THRU = "Drive Thru"
        const val DINE_IN = "Dine In"
        const val CARRY_OUT = "Carry Out"
        const val CURBSIDE = "Curbside"
        const val IN_APP_DELIVERY = "In App Delivery | DoorDash"
    }

    override fun toGoogleAnalyticsDataFormat(): Bundle {
        val data = Bundle()
        val productBundleList = ArrayList<Bundle>()

        products.forEach { product ->
            productBundleList.add(product.toGoogleAnalyticsDataFormat())
        }

        data.putParcelableArrayList(GoogleAnalyticsDataHandler.ITEMS_PARAMETER_KEY, productBundleList)

        data.putString("transaction_id", transactionID)

        currencyCode?.let {
            data.putString("currency", it)
        }


        orderCoupon?.let {
            data.putString("coupon", it)
        }

        // A negative stored value leaves the key out, and so does NaN because it fails the
        // comparison, while 0.0 is written.
        if (mTax >= 0) {
            data.putDouble("tax", mTax)
        }


        if (mTotal >= 0) {
            data.putDouble("value", mTotal)
        }


        affiliation?.let {
            data.putString("affiliation", it)
        }


        if (shipping >= 0) {
            data.putDouble("shipping", shipping)
        }

        // The fulfillment method is reported under the shipping_tier key.
        fulfillment_method?.let {
            data.putString("shipping_tier", it)
        }

        address_type?.let {
            data.putString("address_type", it)
        }

        return data
    }

    var tax: Double
        get() = mTax
        set(value) {
            // The setter stores only the result of roundValue, never the raw argument.
            mTax = GoogleAnalyticsDataHandler.roundValue(value)
        }

    var total: Double
        get() = mTotal
        set(value) {
            mTotal = GoogleAnalyticsDataHandler.roundValue(value)
        }

}
