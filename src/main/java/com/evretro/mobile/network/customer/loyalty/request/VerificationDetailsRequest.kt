/*
 * Looks up verification details on the createProfile path, sending the verification id and device
 * id as the body map. The "rewards" entry is read as VerificationDetailsData.List, the same type
 * the existing-enrollment call reads.
 */
package com.evretro.mobile.network.customer.loyalty.request

import com.evretro.mobile.network.customer.request.CustomerRequest
import com.evretro.mobile.network.model.loyalty.VerificationDetailsData
import com.evretro.mobile.network.util.Endpoints

internal class VerificationDetailsRequest constructor(verificationId: String, deviceId: String)
    : CustomerRequest() {

    /**
     * This map is public and mutable, and init fills it before use.
     */
    var parameters: MutableMap<String, String> = HashMap()

    init {
        parameters["verification"] = verificationId
        parameters["deviceId"] = deviceId
    }

    override fun getURL(): String = Endpoints.buildWebRequestString(super.getURL() +
            "CustomerServices/rest/createProfile/verification/details", null)

    override fun getPostBody(): Any? = parameters

    override fun getDataClass(): Class<*>? = VerificationDetailsData.List::class.java

    override fun getDataKey(): String? = "rewards"
}
