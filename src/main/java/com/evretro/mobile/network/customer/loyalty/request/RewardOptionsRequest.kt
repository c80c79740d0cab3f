/*
 * Fetches the menu options for one reward item at a site by GET. Unlike the other loyalty
 * requests, it extends NetworkRequest directly, so its URL starts from a fixed address rather than
 * super.getURL().
 */
package com.evretro.mobile.network.customer.loyalty.request

import com.evretro.mobile.BuildConfig
import com.evretro.mobile.network.NetworkRequest
import com.evretro.mobile.network.model.loyalty.RewardOptionsData
import com.evretro.mobile.network.util.Endpoints
import com.evretro.mobile.presentation.model.EvretroLocation

internal class RewardOptionsRequest constructor(
        private val mLocation: EvretroLocation?,
        private val mPosItemId: Int) : NetworkRequest() {

    override fun getURL(): String {
        val parameters = HashMap<String, String>()

        // With a null location, siteNum is left out and only posItemId is sent: for example,
        // posItemId 12 becomes the single value "12".
        mLocation?.let {
            parameters["siteNum"] = it.id
        }

        parameters["posItemId"] = mPosItemId.toString()
        val url: String = BuildConfig.BACKEND_URL + "mobile-client-gateway/OrderingServices/rest/menu/getSiteMenurewardOptions"

        return Endpoints.buildWebRequestString(url, parameters)
    }

    override fun getMethod(): NetworkRequest.Method = NetworkRequest.Method.GET

    override fun getDataClass(): Class<*>? = RewardOptionsData.ListWrapper::class.java

    override fun getDataKey(): String? = "menuLists"
}
