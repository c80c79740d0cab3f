/*
 * Posts device details to the customer-services bootstrap endpoint. The DeviceInfo object itself
 * is returned as the post body, and NetworkResponse is given as the data class.
 */
package com.evretro.mobile.network.menu.request

import com.evretro.mobile.network.NetworkResponse
import com.evretro.mobile.network.customer.request.CustomerRequest
import com.evretro.mobile.network.model.DeviceInfo
import com.evretro.mobile.network.util.Endpoints

import org.apache.commons.lang3.StringUtils

class BootstrapApplicationRequest(
    private val mParameters: DeviceInfo
) : CustomerRequest() {

    override fun getDataClass(): Class<*>? {
        return NetworkResponse::class.java
    }

    override fun getMethod(): Method {
        return Method.POST
    }

    override fun getPostBody(): Any? {
        return mParameters
    }

    override fun getURL(): String {
        val customBaseUrl = "CustomerServices/rest/bootstrapUnified"
        return Endpoints.buildWebRequestString(super.getURL() + customBaseUrl, null)
    }

    /**
     * Joins the device id, manufacturer and model and strips all whitespace. For example, "a1",
     * "Maker" and "X 2" give "a1MakerX2", so requests from the same device share one key.
     */
    override fun getCacheKey(): String {
        return StringUtils.deleteWhitespace(
            mParameters.deviceId + mParameters.manufacturer + mParameters.model
        )
    }

    override fun getDataKey(): String? {
        return null
    }
}
