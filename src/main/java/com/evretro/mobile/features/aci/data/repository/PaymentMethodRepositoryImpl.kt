/*
 * Retrieves the customer's stored payment method by one of two paths. The first is a suspending
 * ACI card-info lookup keyed by checkout id and device id. The second is a legacy callback lookup
 * handed to PaymentCore.
 */
package com.evretro.mobile.features.aci.data.repository

import com.evretro.mobile.component.DeviceInformation
import com.evretro.mobile.core.customer.payment.PaymentCore
import com.evretro.mobile.features.aci.data.model.CardInfoRequest
import com.evretro.mobile.features.aci.data.model.CardInfoResponse
import com.evretro.mobile.features.aci.domain.repository.PaymentMethodRepository
import com.evretro.mobile.network.model.result.Result
import com.evretro.mobile.network.result.getResult
import com.evretro.mobile.network.retrofit.apis.ACIMobilePaymentApi

internal class PaymentMethodRepositoryImpl(
    private val api: ACIMobilePaymentApi,
    private val paymentCore: PaymentCore,
    private val deviceInformation: DeviceInformation,
) : PaymentMethodRepository {


    /**
     * Returns getResult's Result as is, with no domain mapping, so callers work with the
     * CardInfoResponse network model directly.
     */
    override suspend fun getAciPaymentMethod(checkoutId: String, listener: PaymentCore.PaymentRetrievalResponseListener): Result<CardInfoResponse> {
        val request = buildCardInfoRequest(checkoutId)
        return getResult { api.getCardInfo(request) }
    }

    /**
     * Not suspending and returns nothing; the outcome reaches the caller only through the listener
     * passed on to PaymentCore.
     */
    override fun getLegacyPaymentMethod(listener: PaymentCore.PaymentRetrievalResponseListener) {
        paymentCore.getPaymentMethod(listener)
    }

    /**
     * CardInfoRequest takes the device id first, the reverse of CheckoutIdRequest, which takes the
     * order id first.
     */
    private fun buildCardInfoRequest(checkoutId: String?): CardInfoRequest {
        val deviceId = deviceInformation.getDeviceId()
        return CardInfoRequest(deviceId, checkoutId)
    }
}
