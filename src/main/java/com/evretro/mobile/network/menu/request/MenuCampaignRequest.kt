/*
 * Fetches the campaigns under the MENU path as a GET. It works the same way as the home-campaign
 * request, differing only in the final path segment.
 */
package com.evretro.mobile.network.menu.request

import com.evretro.mobile.network.model.CampaignData
import com.evretro.mobile.network.order.request.DigitalServicesRequest
import com.evretro.mobile.network.util.Endpoints

import java.util.Locale

class MenuCampaignRequest(locale: Locale) : DigitalServicesRequest() {

    private val addlQueries = hashMapOf<String, String>()

    /**
     * Captured at construction, so for Locale("fr", "CA") the query holds lang=fr and cntry=CA
     * however the default locale changes afterwards.
     */
    init {
        addlQueries["lang"] = locale.language
        addlQueries["cntry"] = locale.country
    }

    override fun getDataClass(): Class<*>? {
        return CampaignData.List::class.java
    }

    override fun getDataKey(): String? {
        return "campaigns"
    }

    override fun getURL(): String {
        val urlPart = "menu/campaigns/MENU"
        return Endpoints.buildWebRequestString(super.getURL() + urlPart, addlQueries)
    }

    override fun getMethod(): Method {
        return Method.GET
    }

}
