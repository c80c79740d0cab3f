/*
 * Declares one Retrofit endpoint that posts a DeliveryOrderInfoRequest to deliveryOrderInfo and
 * returns a bare BaseResponse through a Call, which the caller executes or enqueues once.
 */
package com.evretro.mobile.network.retrofit.apis;

import com.evretro.mobile.model.BaseResponse;
import com.evretro.mobile.model.requests.delivery.DeliveryOrderInfoRequest;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

@SuppressWarnings("squid:CallToDeprecatedMethod")
public interface DeliveryOrderInfoAPI {

    @POST("deliveryOrderInfo")
    Call<BaseResponse> deliveryOrderInfo(@QueryMap Map<String, String> options, @Body DeliveryOrderInfoRequest deliveryOrderInfoRequest);
}
