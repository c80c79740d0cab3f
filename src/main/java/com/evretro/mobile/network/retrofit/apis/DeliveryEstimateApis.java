/*
 * Declares one Retrofit endpoint that posts a DeliveryEstimateRequestBody to the relative path
 * estimate. The returned Call runs only when executed or enqueued, and only once unless cloned.
 */
package com.evretro.mobile.network.retrofit.apis;

import com.evretro.mobile.model.requests.DeliveryEstimateRequestBody;
import com.evretro.mobile.model.responses.DeliveryEstimateData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

@SuppressWarnings("squid:CallToDeprecatedMethod")
public interface DeliveryEstimateApis {
    @POST("estimate")
    Call<DeliveryEstimateData> checkForDelivery(
            @QueryMap Map<String, String> options,
            @Body DeliveryEstimateRequestBody deliveryRequestBody);
}
