/*
 * Turns a list of product data into the Bundle for an add-to-cart event. Each product is converted
 * to its own Bundle, and these are stored in list order as a parcelable list under the items key.
 */
package com.evretro.mobile.core.analytics.handler.google.model

import android.os.Bundle

import com.evretro.mobile.core.analytics.handler.google.GoogleAnalyticsDataHandler

/**
 * Container for the Add to Cart event transaction data.
 *
 * @property products the products added to the cart.
 */
internal class EnhancedEcommerceAddToCartEventData(val products: ArrayList<GoogleAnalyticsProductData>) :
    GoogleAnalyticsDataRepresentable {

    var listName: String? = null

    override fun toGoogleAnalyticsDataFormat(): Bundle {
        val data = Bundle()
        val productBundleList = ArrayList<Bundle>()

        products.forEach { product ->
            productBundleList.add(product.toGoogleAnalyticsDataFormat())
        }

        data.putParcelableArrayList(GoogleAnalyticsDataHandler.ITEMS_PARAMETER_KEY, productBundleList)

        listName?.let {
            data.putString("item_list_name", it)
        }

        return data
    }
}
