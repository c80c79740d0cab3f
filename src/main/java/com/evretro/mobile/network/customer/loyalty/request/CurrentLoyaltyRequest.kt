/*
 * Asks for the customer's current loyalty state. It sends the token and device id as the body and
 * reads the whole response as CurrentLoyaltyData.
 */
package com.evretro.mobile.network.customer.loyalty.request

import com.evretro.mobile.network.customer.request.CustomerRequest
import com.evretro.mobile.network.model.loyalty.CurrentLoyaltyData
import com.evretro.mobile.network.util.Endpoints

internal class CurrentLoyaltyRequest constructor(authToken: String, deviceId: String) :
        CustomerRequest() {

    /**
     * This map is public and mutable, so a caller can replace it or add to it after init fills it
     * and before getPostBody returns it.
     */
    var parameters: MutableMap<String, String> = HashMap()

    init {
        parameters["token"] = authToken
        parameters["deviceId"] = deviceId
    }

    override fun getURL(): String = Endpoints
            .buildWebRequestString(super.getURL() + "CustomerServices/rest/loyalty/current", null)

    override fun getPostBody(): Any? = parameters

    override fun getDataClass(): Class<*>? = CurrentLoyaltyData::class.java

    override fun getDataKey(): String? = null
}
