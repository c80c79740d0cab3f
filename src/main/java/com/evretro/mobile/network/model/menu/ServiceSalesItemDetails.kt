/*
 * Holds a sales item id with an optional price increment. fromOfferSalesItemDetails copies both
 * from an OfferSalesItemDetail, and a null source leaves the id at 0 and the increment null.
 */
package com.evretro.mobile.network.model.menu

import com.evretro.mobile.model.responses.OfferSalesItemDetail
import java.io.Serializable

class ServiceSalesItemDetails : Serializable {
    var salesItemId: Int = 0
    var priceIncrement: Double? = null

    override fun toString(): String {
        return "ServiceSalesItemDetails{mSalesItemId=$salesItemId, mPriceIncrement=$priceIncrement}"
    }

    companion object {

        @JvmStatic
        fun fromOfferSalesItemDetails(salesItemDetail: OfferSalesItemDetail?) : ServiceSalesItemDetails {
            return ServiceSalesItemDetails().apply {
                salesItemDetail?.let { salesItemId = it.salesItemId }
                priceIncrement = salesItemDetail?.priceIncrement
            }
        }
    }
}
