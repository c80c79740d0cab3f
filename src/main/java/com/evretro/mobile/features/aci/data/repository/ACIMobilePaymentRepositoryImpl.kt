/*
 * Requests an ACI checkout id for an order by sending the order id and this device's id to the
 * payment API. It also reports which mobile payment provider remote config selects.
 */
package com.evretro.mobile.features.aci.data.repository

import com.evretro.mobile.component.DeviceInformation
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.features.aci.data.model.CheckoutIdRequest
import com.evretro.mobile.features.aci.domain.mapper.toDomain
import com.evretro.mobile.features.aci.domain.model.CheckoutId
import com.evretro.mobile.features.aci.domain.model.MobilePaymentProvider
import com.evretro.mobile.features.aci.domain.repository.ACIMobilePaymentRepository
import com.evretro.mobile.network.model.result.Result
import com.evretro.mobile.network.result.getResult
import com.evretro.mobile.network.retrofit.apis.ACIMobilePaymentApi
import java.io.IOException

internal class ACIMobilePaymentRepositoryImpl(
    private val api: ACIMobilePaymentApi,
    private val deviceInformation: DeviceInformation,
) : ACIMobilePaymentRepository {

    override suspend fun getCheckoutId(orderId: String?): Result<CheckoutId> {
        val request = buildCheckoutIdRequest(orderId)
        val response = getResult { api.getCheckoutId(request) ?: throw IOException("empty checkout id response") }
        return response.mapValue { it.toDomain() }
    }


    /**
     * A null orderId is passed through unchanged, and the device id is read again on every call.
     */
    private fun buildCheckoutIdRequest(orderId: String?): CheckoutIdRequest {
        val deviceId = deviceInformation.getDeviceId()
        // The client IP is sent as a fixed placeholder
        return CheckoutIdRequest(orderId, "0.0.0.0", deviceId)
    }

    /**
     * Read from remote config on each call; nothing is cached in this class.
     */
    override fun getMobilePaymentProvider(): MobilePaymentProvider = RemoteConfigValues.getMobilePaymentProvider()
}
