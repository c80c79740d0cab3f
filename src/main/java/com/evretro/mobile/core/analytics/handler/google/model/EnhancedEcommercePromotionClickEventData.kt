/*
 * Builds the promotion click Bundle: each promotion row becomes its own Bundle, stored in list order
 * under the promotions key.
 */
package com.evretro.mobile.core.analytics.handler.google.model

import android.os.Bundle

/**
 * Container for the Promotion Click event data.
 *
 * @property promotions the promotions clicked.
 */
class EnhancedEcommercePromotionClickEventData(val promotions: List<GoogleAnalyticsPromotionData>) :
    GoogleAnalyticsDataRepresentable {

    override fun toGoogleAnalyticsDataFormat(): Bundle {
        val data = Bundle()
        val promotionBundleList = ArrayList<Bundle>()

        promotions.forEach { promotion ->
            promotionBundleList.add(promotion.toGoogleAnalyticsDataFormat())
        }

        data.putParcelableArrayList("promotions", promotionBundleList)

        return data
    }
}
