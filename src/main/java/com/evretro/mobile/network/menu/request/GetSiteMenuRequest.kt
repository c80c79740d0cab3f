/*
 * Loads a site's menu as a GET through the CDN variant of the digital-services request. Country,
 * site number and freeStyleMenu are sent as query parameters, and results are cached under a key
 * that also includes the language.
 */
package com.evretro.mobile.network.menu.request

import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.network.model.menu.MenuData
import com.evretro.mobile.network.order.request.DigitalServicesRequestCDN
import com.evretro.mobile.network.util.Endpoints
import com.evretro.mobile.presentation.model.EvretroLocation

class GetSiteMenuRequest(private val mEvretroLocation: EvretroLocation) : DigitalServicesRequestCDN() {

    /**
     * Read once at construction, so the cache key keeps the language that was current then, even
     * if the default changes later.
     */
    private val mLanguage: String = LocaleUtil.getDefaultLanguageCode()

    override fun getDataClass(): Class<*>? {
        return MenuData::class.java
    }

    override fun getDataKey(): String? {
        return "menuLists"
    }

    override fun getMethod(): Method {
        return Method.GET
    }

    /**
     * For site "123", language "en" and country "US", the key is "sitemenu_123_en_US".
     */
    override fun getCacheKey(): String {
        return String.format("sitemenu_%s_%s_%s", mEvretroLocation.id, mLanguage, mEvretroLocation.country)
    }

    override fun getURL(): String {
        val params = hashMapOf<String, String>()
        params["cntry"] = mEvretroLocation.country
        params["freeStyleMenu"] = "true"
        params["siteNum"] = mEvretroLocation.id
        val urlPart = "menu/getSiteMenu"
        return Endpoints.buildWebRequestString(super.getURL() + urlPart, params)
    }
}
