/*
 * Declares the loyalty endpoints as Retrofit methods returning Call, so each request runs only
 * when the caller executes or enqueues it. The two POSTs take a BaseRequestBody as their body,
 * while the points-store rewards GET carries only query options.
 */
package com.evretro.mobile.network.retrofit.apis;

import com.evretro.mobile.model.requests.BaseRequestBody;
import com.evretro.mobile.model.responses.LoyaltyProgressResponse;
import com.evretro.mobile.model.responses.LoyaltyQRCodeResponse;
import com.evretro.mobile.presentation.model.RewardStoreResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

@SuppressWarnings("squid:CallToDeprecatedMethod")
public interface LoyaltyApis {

    @POST("CustomerServices/rest/getLoyalty")
    Call<LoyaltyProgressResponse> getLoyalty(@QueryMap Map<String, String> options, @Body BaseRequestBody stubRequestBody);

    @GET("CustomerServices/rest/points-store-rewards")
    Call<RewardStoreResponse> getRewardStoreResponse(@QueryMap Map<String, String> options);

    @POST("CustomerServices/rest/getLoyaltyQrCode")
    Call<LoyaltyQRCodeResponse> getLoyaltyQRCode(@QueryMap Map<String, String> options, @Body BaseRequestBody stubRequestBody);
}
