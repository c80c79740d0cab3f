/*
 * Fetches the reward catalog by GET with no parameters or body, and reads the reply's "rewards"
 * entry as RewardData.List.
 */
package com.evretro.mobile.network.customer.loyalty.request

import com.evretro.mobile.network.NetworkRequest
import com.evretro.mobile.network.customer.request.CustomerRequest
import com.evretro.mobile.network.model.loyalty.RewardData
import com.evretro.mobile.network.util.Endpoints

internal class RewardCatalogRequest constructor() : CustomerRequest() {

    override fun getURL(): String = Endpoints.buildWebRequestString(
            super.getURL() + "CustomerServices/rest/loyalty/rewardCatalog", null)

    /**
     * The key is fixed because the URL never varies, so all instances share one cache entry.
     */
    override fun getCacheKey(): String = "RewardCatalogRequest"

    override fun getMethod(): NetworkRequest.Method = NetworkRequest.Method.GET

    override fun getDataClass(): Class<*>? = RewardData.List::class.java

    override fun getDataKey(): String? = "rewards"
}
