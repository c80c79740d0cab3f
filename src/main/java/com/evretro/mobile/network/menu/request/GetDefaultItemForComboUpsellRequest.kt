/*
 * Fetches the default sales item for a combo upsell at one site as a GET on the digital-services
 * salesItems path. The location, sales group and optional combo size all become query parameters
 * each time getURL is called.
 */
package com.evretro.mobile.network.menu.request

import com.evretro.mobile.network.model.menu.ComboDefaultItemData
import com.evretro.mobile.network.order.request.DigitalServicesRequest
import com.evretro.mobile.network.util.Endpoints
import com.evretro.mobile.presentation.model.EvretroLocation

class GetDefaultItemForComboUpsellRequest(
        private val mEvretroLocation: EvretroLocation,
        private val mSalesGroupId: Long,
        private val mComboSize: String?
) : DigitalServicesRequest() {

    override fun getDataClass(): Class<*>? {
        return ComboDefaultItemData::class.java
    }

    override fun getDataKey(): String? {
        return "menuLists"
    }

    override fun getMethod(): Method {
        return Method.GET
    }

    override fun getURL(): String {
        val addlQueries = hashMapOf<String, String>()

        addlQueries["cntry"] = mEvretroLocation.country
        addlQueries["siteNum"] = mEvretroLocation.id
        // The Long is sent as its decimal text, so group 42 becomes "42".
        addlQueries["salesGroupId"] = mSalesGroupId.toString()
        addlQueries["freeStyleMenu"] = "true"

        // Size is added only when it is non-null and non-empty; a null or empty combo size leaves
        // the parameter out entirely.
        mComboSize?.takeIf { it.isNotEmpty() }?.run { addlQueries.put("size", this) }

        val urlPart = "menu/salesItems"
        return Endpoints.buildWebRequestString(super.getURL() + urlPart, addlQueries)
    }
}
