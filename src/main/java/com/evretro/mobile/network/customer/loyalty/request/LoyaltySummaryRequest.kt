/*
 * Requests the loyalty summary with the token and device id in the body. It reads the whole reply
 * as LoyaltySummaryData, the same type that SelectRewardRequest and UpdateRewardsCardRequest read.
 */
package com.evretro.mobile.network.customer.loyalty.request

import com.evretro.mobile.network.customer.request.CustomerRequest
import com.evretro.mobile.network.model.loyalty.LoyaltySummaryData
import com.evretro.mobile.network.util.Endpoints

internal class LoyaltySummaryRequest constructor(authToken: String, deviceId: String) :
        CustomerRequest() {

    /**
     * This map is public and mutable, so callers can change it after construction.
     */
    var parameters: MutableMap<String, String> = HashMap()

    init {
        parameters["token"] = authToken
        parameters["deviceId"] = deviceId
    }

    override fun getURL(): String = Endpoints
            .buildWebRequestString(super.getURL() + "CustomerServices/rest/loyalty/summary", null)

    override fun getPostBody(): Any? = parameters

    override fun getDataClass(): Class<*>? = LoyaltySummaryData::class.java

    override fun getDataKey(): String? = null
}
