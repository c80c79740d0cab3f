/*
 * Models a sales group of a menu item, filled either by Jackson or from an OfferSalesGroup through
 * fromOfferSalesGroup. That conversion also turns each nested offer detail into a
 * ServiceSalesItemDetails. Description and display name are converted from HTML when assigned, and
 * a null becomes the conversion of "". The sales item id getter never returns null, which lets
 * ServiceMenuItem flatten the ids of all groups without null checks.
 */
package com.evretro.mobile.network.model.menu

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.evretro.mobile.model.responses.OfferSalesGroup
import com.evretro.mobile.network.util.HtmlUtil
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class ServiceSalesGroup : Serializable {

    var name: String? = null
    var defaultSalesItemId: Int = 0
    var salesGroupId: Long = 0
    var baseImageName: String? = null
    var calorieRange: String? = null

    var description: String? = null
        set(value) {
            // OfferSalesGroup data has HTML formatting
            field = HtmlUtil.fromHtml(value ?: "").toString()
        }

    var displayName: String? = null
        set(value) {
            // OfferSalesGroup data has HTML formatting
            field = HtmlUtil.fromHtml(value ?: "").toString()
        }

    private var mSalesItemIds: MutableList<Int>? = mutableListOf()
    var salesItemIds: MutableList<Int>?
        get() = mSalesItemIds ?: mutableListOf()
        set(value) {
            mSalesItemIds = value
        }

    var salesGroupIds: MutableList<Long> = mutableListOf()
    var salesItemDetails: MutableList<ServiceSalesItemDetails> = mutableListOf()

    /** Read from the selectionLabel JSON field */
    @JsonProperty("selectionLabel")
    var salesItemsLabel: String? = null

    companion object {
        @JvmStatic
        fun fromOfferSalesGroup(offerSalesGroup: OfferSalesGroup?) : ServiceSalesGroup {
            return ServiceSalesGroup().apply {
                description = offerSalesGroup?.description

                displayName = offerSalesGroup?.displayName

                name = offerSalesGroup?.name
                offerSalesGroup?.let { defaultSalesItemId = it.defaultSalesItemId }
                offerSalesGroup?.let { salesGroupId = it.salesGroupId }
                // A null source or null list stores null, which the getter then reports as empty.
                salesItemIds = offerSalesGroup?.salesItemIds?.toMutableList()
                // A null source list keeps the empty default rather than storing null.
                offerSalesGroup?.salesGroupIds?.let { salesGroupIds = it.toMutableList() }
                // Each detail is converted and appended to the initially empty list; a null source
                // leaves it empty.
                offerSalesGroup?.salesItemDetails?.forEach { salesItemDetail ->
                    salesItemDetails.add(
                        ServiceSalesItemDetails.fromOfferSalesItemDetails(salesItemDetail)
                    )
                }
            }
        }
    }
}
