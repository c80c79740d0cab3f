/*
 * Opts a login into a subscription through the subscribe/optIn path. The body is a one-entry map,
 * and no reply data is parsed, since the data class and key are null.
 */
package com.evretro.mobile.network.customer.loyalty.request

import com.evretro.mobile.network.customer.request.CustomerRequest
import com.evretro.mobile.network.util.Endpoints

internal class LoyaltySubscribeRequest constructor(login: String) : CustomerRequest() {

    private val parameters = HashMap<String, String>()

    init {
        parameters["login"] = login
    }

    override fun getURL(): String = Endpoints
            .buildWebRequestString(super.getURL() + "CustomerServices/rest/subscribe/optIn", null)

    override fun getPostBody(): Any? = parameters

    override fun getDataClass(): Class<*>? = null

    override fun getDataKey(): String? = null
}
