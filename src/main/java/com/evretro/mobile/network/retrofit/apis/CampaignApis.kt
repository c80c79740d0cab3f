/*
 * Retrofit service for campaign content. Each GET fetches a CampaignResponse from a fixed campaign
 * path, covering guest, signed-in and loyalty home views and their breakfast variants, with
 * caller-supplied query parameters, and returns it as an RxJava Observable.
 */
package com.evretro.mobile.network.retrofit.apis

import com.evretro.mobile.model.BaseResponse
import com.evretro.mobile.model.requests.pringles.PringlesRequestBody
import com.evretro.mobile.model.responses.CampaignResponse
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface CampaignApis {
    @GET("menu/campaigns/HOMECX_GUEST")
    fun getHomeCxGuestCampaign(@QueryMap queryMap: Map<String, String>): Observable<CampaignResponse>

    @GET("menu/campaigns/HOMECX")
    fun getHomeCxCampaign(@QueryMap queryMap: Map<String, String>): Observable<CampaignResponse>

    @GET("menu/campaigns/LOYALTY")
    fun getHomeLoyaltyCampaign(@QueryMap queryMap: Map<String, String>): Observable<CampaignResponse>

    /**
     * This call returns a Retrofit Call rather than an Observable, so nothing is sent until the
     * caller enqueues or executes it; the query map and the offer-code body are both required.
     */
    @POST("CustomerServices/rest/giveaway-offers")
    fun validatePringlesOfferCode(@QueryMap queryMap: Map<String, String>, @Body baseRequestBody: PringlesRequestBody): Call<BaseResponse>

    @GET("menu/campaigns/BREAKFAST_HOMECX_GUEST")
    fun getHomeCxBreakfastGuestCampaign(@QueryMap queryMap: Map<String, String>): Observable<CampaignResponse>

    @GET("menu/campaigns/BREAKFAST_LOYALTY")
    fun getHomeBreakfastLoyaltyCampaign(@QueryMap queryMap: Map<String, String>): Observable<CampaignResponse>

    @GET("menu/campaigns/BREAKFAST_HOMECX")
    fun getHomeCxBreakfastCampaign(@QueryMap queryMap: Map<String, String>): Observable<CampaignResponse>
}
