/*
 * Declares the ordering endpoints: upsell recommendations, subtotal pricing, bag-check
 * recommendations and order submission. Their paths have no leading slash, so they resolve against
 * the base URL's path. All but the bag check return RxJava Observables that send the request when
 * subscribed.
 */
package com.evretro.mobile.network.retrofit.apis;

import com.evretro.mobile.model.recommendations.RecommendationData;
import com.evretro.mobile.model.requestbody.BagCheckRequestBody;
import com.evretro.mobile.model.requests.order.SubmitOrderRequestBody;
import com.evretro.mobile.model.requests.order.SubtotalRequestBody;
import com.evretro.mobile.model.responses.RecommendationsDictionary;
import com.evretro.mobile.model.responses.SubmitOrderResponse;
import com.evretro.mobile.model.responses.SubtotalResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface OrderingApis {

    @GET("menu/upsell")
    Observable<RecommendationsDictionary> getRecommendationsDictionary(@QueryMap Map<String, String> options);

    @POST("subtotal")
    Observable<SubtotalResponse> getSubtotal(@QueryMap Map<String, String> options, @Body SubtotalRequestBody requestBody);

    /**
     * The bag check is the only method here that returns a Call, so callers run it with execute or
     * enqueue and must clone it to send it again.
     */
    @POST("upsellBagCheck")
    @SuppressWarnings("squid:CallToDeprecatedMethod")
    Call<RecommendationData> checkBagForRecommendations(@QueryMap Map<String, String> options, @Body BagCheckRequestBody bagCheckRequestBody);

    @POST("payments/v1/submit")
    Observable<SubmitOrderResponse> submitOrder(@QueryMap Map<String, String> options, @Body SubmitOrderRequestBody submitOrderRequestBody);
}
