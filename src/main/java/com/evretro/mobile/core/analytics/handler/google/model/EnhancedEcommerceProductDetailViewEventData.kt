/*
 * Turns a list of viewed products into a product-detail-view Bundle. Each product is converted to
 * its own Bundle, and these are stored in order as a parcelable list under the items key.
 */
package com.evretro.mobile.core.analytics.handler.google.model

import android.os.Bundle

import com.evretro.mobile.core.analytics.handler.google.GoogleAnalyticsDataHandler

/**
 * Container for the Product Detail View event transaction data.
 *
 * @property products the products being viewed.
 */
internal class EnhancedEcommerceProductDetailViewEventData(val products: ArrayList<GoogleAnalyticsProductData>) :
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
