/*
 * Retrofit service for token, curbside vehicle and proof-of-work calls, all returned as RxJava
 * Observables. The access-token POST sends no body, and the identity-token POST sends a request
 * model. The proof-of-work calls are used in order: a challenge is fetched first, then the answer
 * is posted for verification, which yields a Boolean.
 */
package com.evretro.mobile.network.retrofit.apis

import com.evretro.mobile.model.jwt.AccessTokenResponseModel
import com.evretro.mobile.model.jwt.IdentityAccessRequestModel
import com.evretro.mobile.model.jwt.IdentityAccessResponseModel
import com.evretro.mobile.model.requests.BaseRequestBody
import com.evretro.mobile.model.requests.pow.PowVerifyChallengeRequestBody
import com.evretro.mobile.model.responses.PowChallengeResponse
import com.evretro.mobile.model.responses.VehicleDetailsResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface DigitalServicesApis {

    @POST("auth/access")
    fun getAccessToken(): Observable<AccessTokenResponseModel>;

    @POST("auth/identity")
    fun getIdentityAccessToken(@Body requestBody: IdentityAccessRequestModel): Observable<IdentityAccessResponseModel>;

    @POST("curbside/vehicle-model")
    fun getVehicleDetails(@QueryMap queryMap: Map<String, String>, @Body baseRequestBody: BaseRequestBody): Observable<VehicleDetailsResponse>;

    @GET ("proofofwork/challenge")
    fun powGetChallenge(@QueryMap queryMap: Map<String, String>): Observable<PowChallengeResponse>

    @POST("proofofwork/challenge/verify")
    fun powVerifyChallenge(@Body requestBody: PowVerifyChallengeRequestBody): Observable<Boolean>;
}
