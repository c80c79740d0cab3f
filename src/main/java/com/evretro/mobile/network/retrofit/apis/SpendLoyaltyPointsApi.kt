/*
 * Retrofit service with one POST that spends loyalty points. It sends query parameters plus a
 * SpendLoyaltyPointsRequest body and returns the response as an RxJava Observable.
 */
package com.evretro.mobile.network.retrofit.apis

import com.evretro.mobile.model.requests.loyalty.SpendLoyaltyPointsRequest
import com.evretro.mobile.model.responses.SpendLoyaltyPointsResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface SpendLoyaltyPointsApi {
    @POST("CustomerServices/rest/spend-points")
    fun unlockLoyaltyPoints(@QueryMap queryMap: Map<String, String>, @Body spendLoyaltyPointsRequest: SpendLoyaltyPointsRequest): Observable<SpendLoyaltyPointsResponse>
}
