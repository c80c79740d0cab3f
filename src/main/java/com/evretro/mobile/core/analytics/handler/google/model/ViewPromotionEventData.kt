/*
 * Builds the view-promotion Bundle: the offer's items as product Bundles under items, and the
 * promotion id and name when the offer gave them.
 */
package com.evretro.mobile.core.analytics.handler.google.model

import android.os.Bundle

import com.evretro.mobile.core.analytics.handler.google.GoogleAnalyticsDataHandler

/**
 * Container for the View Promotion event data.
 *
 * @property products the menu items the promotion shows.
 */
class ViewPromotionEventData(val products: ArrayList<GoogleAnalyticsProductData>) :
    GoogleAnalyticsDataRepresentable {

    var promotionID: String? = null
    var promotionName: String? = null

    override fun toGoogleAnalyticsDataFormat(): Bundle {
        val data = Bundle()
        val productBundleList = ArrayList<Bundle>()

        products.forEach { product ->
            productBundleList.add(product.toGoogleAnalyticsDataFormat())
        }

        data.putParcelableArrayList(GoogleAnalyticsDataHandler.ITEMS_PARAMETER_KEY, productBundleList)

        promotionID?.let {
            data.putString("promotion_id", it)
        }

        promotionName?.let {
            data.putString("promotion_name", it)
        }

        return data
    }
}
