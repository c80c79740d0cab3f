/*
 * Describes the call that fetches the customer's available loyalty rewards. The token and device
 * id go into the body map, and the path is appended to the base URL from CustomerRequest. The
 * response's "rewards" entry is read as AvailableRewardData.List.
 */
package com.evretro.mobile.network.customer.loyalty.request

import com.evretro.mobile.network.customer.request.CustomerRequest
import com.evretro.mobile.network.model.loyalty.AvailableRewardData
import com.evretro.mobile.network.util.Endpoints

internal class AvailableRewardsRequest constructor(authToken: String, deviceId: String) :
        CustomerRequest() {

    private val mParameters = HashMap<String, String>()

    init {
        mParameters["token"] = authToken
        mParameters["deviceId"] = deviceId
    }

    override fun getURL(): String = Endpoints.buildWebRequestString(
            super.getURL() + "CustomerServices/rest/loyalty/rewards", null)

    override fun getPostBody(): Any? = mParameters

    override fun getDataClass(): Class<*>? = AvailableRewardData.List::class.java

    override fun getDataKey(): String? = "rewards"
}
