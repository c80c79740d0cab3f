/*
 * Holds one menu item, either filled by Jackson from JSON with unknown keys skipped, or built from
 * an OfferMenuItem by fromOfferMenuItem. That conversion copies each field and turns each nested
 * offer sales group into a ServiceSalesGroup. Display name and description pass through
 * HtmlUtil.fromHtml on every assignment, so the stored value is the converted text. Sales item ids
 * come from two sources: the ids flattened from the sales groups win, and the directly assigned
 * list is used only when there are no groups.
 */
package com.evretro.mobile.network.model.menu

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.evretro.mobile.model.responses.OfferMenuItem
import com.evretro.mobile.network.util.HtmlUtil
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class ServiceMenuItem : Serializable {

    var menuItemId: Int = 0
    var name: String? = null
    var baseImageName: String? = null
    var price: Float = 0f
    var productGroupId: String? = null
    var defaultItemId: Int = 0

    var comboMenuItemId: Int = 0

    var comboLabel: String? = null

    var salesGroups: MutableList<ServiceSalesGroup>? = null
    var calorieRange: String? = null
    var priceRange: String? = null

    var comboConfigId: Int = 0
    var comboNumber: Int = 0

    /**
     * A null assignment never stores null, because it is converted as "" first.
     */
    var displayName: String? = null
        set(value) {
            // OfferMenuItem data has HTML formatting
            field = HtmlUtil.fromHtml(value ?: "").toString()
        }

    var description: String? = null
        set(value) {
            // OfferMenuItem data has HTML formatting
            field = HtmlUtil.fromHtml(value ?: "").toString()
        }

    private var mSalesItemIds: List<Int>? = null
    var salesItemIds: List<Int>?
        get() {
            // Delegate to ServiceSalesGroups, if available
            return salesGroups?.takeIf { it.isNotEmpty() }?.let {
                mutableListOf<Int>().apply {
                    it.forEach { salesGroup ->
                        addAll(salesGroup.salesItemIds!!)
                    }
                }
            } ?: mSalesItemIds
        }
        set(value) {
            // Writes only the backing list, which stays hidden by the getter while salesGroups is
            // non-empty.
            mSalesItemIds = value
        }

    var selectionLabel: String? = null

    @JsonIgnore
    fun getSalesItemIdsPlain(): List<Int> {
        // Return a defensive copy to not alter original data
        return ArrayList(mSalesItemIds!!)
    }

    companion object {
        const val serialVersionUID = 1L

        @JvmStatic
        fun fromOfferMenuItem(offerMenuItem: OfferMenuItem?) : ServiceMenuItem {
            return ServiceMenuItem().apply {
                baseImageName = offerMenuItem?.baseImageName
                description = offerMenuItem?.description
                displayName = offerMenuItem?.displayName
                name = offerMenuItem?.name
                calorieRange = offerMenuItem?.calorieRange
                offerMenuItem?.let { comboMenuItemId = it.comboMenuItemId }
                // The offer's sales item list must be non-empty, or indexing element 0 throws.
                offerMenuItem?.let { defaultItemId = it.salesItemIds[0] }
                offerMenuItem?.let { menuItemId = it.menuItemId }
                offerMenuItem?.let { price = it.price }
                priceRange = offerMenuItem?.priceRange
                productGroupId = offerMenuItem?.productGroupId
                // Stored in the backing list; once the groups below are added, the getter returns
                // their ids instead.
                salesItemIds = offerMenuItem?.salesItemIds
                offerMenuItem?.let { comboConfigId = it.comboConfigId }
                offerMenuItem?.let { comboNumber = it.comboNumber }
                offerMenuItem?.salesGroups?.let {
                    if (salesGroups == null) {
                        salesGroups = mutableListOf()
                    }
                    it.forEach { salesGroup ->
                        salesGroups!!.add(ServiceSalesGroup.fromOfferSalesGroup(salesGroup))
                    }
                }
            }
        }
    }
}
