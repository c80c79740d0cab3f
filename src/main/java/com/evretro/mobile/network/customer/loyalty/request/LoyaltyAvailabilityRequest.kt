/*
 * Asks by GET whether loyalty is offered for a postal code, which is passed as a query parameter.
 * The "loyaltyAvailable" entry of the reply is read as a Boolean.
 */
package com.evretro.mobile.network.customer.loyalty.request

import com.evretro.mobile.network.NetworkRequest
import com.evretro.mobile.network.customer.request.CustomerRequest
import com.evretro.mobile.network.util.Endpoints

internal class LoyaltyAvailabilityRequest constructor(private val mPostalCode: String) : CustomerRequest() {

    override fun getURL(): String = Endpoints.buildWebRequestString(
            super.getURL() + "CustomerServices/rest/loyalty/available",
            hashMapOf("postal" to mPostalCode))

    /**
     * There is one cache entry per postal code: for example, "43017" gives "loyalty_postal_43017".
     */
    override fun getCacheKey(): String? = String.format("loyalty_postal_%s", mPostalCode)

    override fun getMethod(): NetworkRequest.Method = NetworkRequest.Method.GET

    override fun getDataClass(): Class<*>? = Boolean::class.java

    override fun getDataKey(): String? = "loyaltyAvailable"
}
