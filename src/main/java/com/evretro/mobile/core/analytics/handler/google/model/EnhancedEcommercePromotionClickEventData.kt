/*
 * Builds the promotion click Bundle: each promotion row becomes its own Bundle, stored in list order
 * under the promotions key.
 */
package com.evretro.mobile.core.analytics.handler.google.model

import android.os.Bundle

import com.evretro.mobile.core.analytics.handler.google.GoogleAnalyticsDataHandler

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

        data.putParcelableArrayList(GoogleAnalyticsDataHandler.PROMOTIONS_PARAMETER_KEY, promotionBundleList)

        return data
    }
}
