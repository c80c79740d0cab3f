/*
 * Retrofit service for payment checkout as suspend functions: one POST returns a checkout id
 * response, which may be null, and another POSTs a card-info request to the payment-status path.
 */
package com.evretro.mobile.network.retrofit.apis

import com.evretro.mobile.features.aci.data.model.CardInfoRequest
import com.evretro.mobile.features.aci.data.model.CardInfoResponse
import com.evretro.mobile.features.aci.data.model.CheckoutIdRequest
import com.evretro.mobile.features.aci.data.model.CheckoutIdResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface ACIMobilePaymentApi {
    @POST("webmobileaggregator/checkouts")
    suspend fun getCheckoutId(@Body checkoutIdRequest: CheckoutIdRequest): CheckoutIdResponse?

    @POST("webmobileaggregator/payment-status")
    suspend fun getCardInfo(@Body cardInfoRequest: CardInfoRequest): CardInfoResponse;
}
