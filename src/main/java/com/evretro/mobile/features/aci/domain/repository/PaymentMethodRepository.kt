/*
 * Contract for loading a saved payment method, either via ACI with a checkout id that returns a
 * typed result, or the legacy way that reports only through the listener.
 */
package com.evretro.mobile.features.aci.domain.repository

import com.evretro.mobile.core.customer.payment.PaymentCore
import com.evretro.mobile.features.aci.data.model.CardInfoResponse
import com.evretro.mobile.network.model.result.Result

interface PaymentMethodRepository {
    suspend fun getAciPaymentMethod(checkoutId: String,
                                    listener: PaymentCore.PaymentRetrievalResponseListener): Result<CardInfoResponse>
    fun getLegacyPaymentMethod(listener: PaymentCore.PaymentRetrievalResponseListener)
}
