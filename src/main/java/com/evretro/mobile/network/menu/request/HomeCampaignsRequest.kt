/*
 * Fetches the campaigns under the HOME path as a GET. The locale's language and country are passed
 * as the lang and cntry query parameters, and the response is read as CampaignData.List under
 * "campaigns".
 */
package com.evretro.mobile.network.menu.request

import com.evretro.mobile.network.model.CampaignData
import com.evretro.mobile.network.order.request.DigitalServicesRequest
import com.evretro.mobile.network.util.Endpoints

import java.util.Locale

class HomeCampaignsRequest(locale: Locale) : DigitalServicesRequest() {

    private val addlQueries = hashMapOf<String, String>()

    /**
     * The locale is read once here; for Locale("en", "US") the query holds lang=en and cntry=US.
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
        val urlPart = "menu/campaigns/HOME"
        return Endpoints.buildWebRequestString(super.getURL() + urlPart, addlQueries)
    }

    override fun getMethod(): Method {
        return Method.GET
    }

}
