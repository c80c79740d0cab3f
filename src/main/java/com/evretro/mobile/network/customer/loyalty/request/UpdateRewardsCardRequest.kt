/*
 * Replaces the customer's rewards card. The token, device id and new card number go into the body
 * map, and the reply is read as LoyaltySummaryData.
 */
package com.evretro.mobile.network.customer.loyalty.request

import com.evretro.mobile.network.customer.request.CustomerRequest
import com.evretro.mobile.network.model.loyalty.LoyaltySummaryData
import com.evretro.mobile.network.util.Endpoints

internal class UpdateRewardsCardRequest constructor(authToken: String,
                                                    deviceId: String,
                                                    rewardsCardNumber: String) : CustomerRequest() {

    private val parameters: MutableMap<String, String> = HashMap()

    init {
        parameters["token"] = authToken
        parameters["deviceId"] = deviceId
        parameters["replacementCardNum"] = rewardsCardNumber
    }

    override fun getPostBody(): Any? = parameters

    override fun getURL(): String = Endpoints
            .buildWebRequestString(super.getURL() + "CustomerServices/rest/loyalty/replaceCard", null)

    /**
     * getDataKey is not overridden here, so whatever CustomerRequest returns for it applies,
     * unlike the explicit null in similar requests.
     */
    override fun getDataClass(): Class<*>? = LoyaltySummaryData::class.java
}
