/*
 * Sends the digital-services gateway calls: renewal of the access token (authorised by the
 * identity token), the curbside vehicle options of the signed-in customer (with the proof-of-work
 * cookie), and the two proof-of-work steps, fetching a challenge and posting its answer. Each
 * call is subscribed on the io scheduler and reports to the listener it was given on the main
 * thread; a failed call reports its message through onCompletionFailure.
 */
package com.evretro.mobile.network.retrofit.managers

import com.evretro.mobile.BuildConfig
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.core.util.JWTUtils
import com.evretro.mobile.model.jwt.AccessTokenResponseModel
import com.evretro.mobile.model.requests.BaseRequestBody
import com.evretro.mobile.model.requests.pow.PowVerifyChallengeRequestBody
import com.evretro.mobile.model.responses.PowChallengeResponse
import com.evretro.mobile.model.responses.VehicleDetailsResponse
import com.evretro.mobile.network.retrofit.apis.DigitalServicesApis
import com.evretro.mobile.network.util.Endpoints

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import retrofit2.Retrofit

class DigitalServicesApiManager : BaseApiManager() {
    companion object {
        private const val ENDPOINT = BuildConfig.BACKEND_URL + "mobile-client-gateway/"
        private const val SERVICE_STATUS_SUCCESS = "SUCCESS"

        /**
         * Asks for a new access token with the identity token as bearer. A successful reply's
         * token is saved in JWTUtils before the listener hears of it.
         */
        fun reAuthorizeAccessToken(listener: CoreBaseResponseListener<AccessTokenResponseModel>?) {
            val retrofit = getAccessTokenURL(ENDPOINT, false)
            retrofit.create(DigitalServicesApis::class.java).getAccessToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ListenerObserver<AccessTokenResponseModel>(listener) {
                    override fun onNext(response: AccessTokenResponseModel) {
                        val token = response.accessToken
                        if (SERVICE_STATUS_SUCCESS.equals(response.serviceStatus, ignoreCase = true)
                            && !token.isNullOrEmpty()
                        ) {
                            JWTUtils.saveAccessToken(token)
                            listener?.onCompletionSuccess(response)
                        } else {
                            listener?.onCompletionFailure(response.serviceMessages?.firstOrNull())
                        }
                    }
                })
        }

        /**
         * Fetches the vehicle types and colors, and the customer's last curbside vehicle, for the
         * session in NetworkSecurityManager.
         */
        fun getCurbsideVehicleDetails(listener: CoreBaseResponseListener<VehicleDetailsResponse>?) {
            getRetrofitForUrlWithoutNwCaching(ENDPOINT, object : CoreBaseResponseListener<Retrofit> {
                override fun onCompletionSuccess(response: Retrofit?) {
                    val apis = response!!.create(DigitalServicesApis::class.java)
                    val body = BaseRequestBody()
                    body.authToken = getNetworkSecurityManager().sessionToken
                    body.deviceId = getNetworkSecurityManager().deviceId
                    apis.getVehicleDetails(getBaseQueryMap(), body)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : ListenerObserver<VehicleDetailsResponse>(listener) {
                            override fun onNext(response: VehicleDetailsResponse) {
                                if (response.isSuccessResponse()) {
                                    listener?.onCompletionSuccess(response)
                                } else {
                                    listener?.onCompletionFailure(response.getServiceMessage())
                                }
                            }
                        })
                }

                override fun onCompletionFailure(failureMessage: String?) {
                    listener?.onCompletionFailure(failureMessage)
                }
            })
        }

        /**
         * Fetches a proof-of-work challenge for this device; no bearer and no cookie are sent.
         */
        fun powGetChallenge(listener: CoreBaseResponseListener<PowChallengeResponse>?) {
            val retrofit = getRetrofitForUrlPow(ENDPOINT, false)
            val queryMap = getBaseQueryMap()
            queryMap[Endpoints.QUERY_DEVICE_ID] = getNetworkSecurityManager().deviceId
            retrofit.create(DigitalServicesApis::class.java).powGetChallenge(queryMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ListenerObserver<PowChallengeResponse>(listener) {
                    override fun onNext(response: PowChallengeResponse) {
                        listener?.onCompletionSuccess(response)
                    }
                })
        }

        /**
         * Posts the answer to a challenge. The reply's set-cookie proof-of-work token is stored by
         * the client (extractJwt), and the server's verdict goes to the listener.
         */
        fun powVerifyChallenge(
            listener: CoreBaseResponseListener<Boolean>?,
            requestBody: PowVerifyChallengeRequestBody
        ) {
            val retrofit = getRetrofitForUrlPow(ENDPOINT, true)
            retrofit.create(DigitalServicesApis::class.java).powVerifyChallenge(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ListenerObserver<Boolean>(listener) {
                    override fun onNext(response: Boolean) {
                        listener?.onCompletionSuccess(response)
                    }
                })
        }
    }

    /**
     * Reports a failed call to the listener; subclasses deliver the reply.
     */
    private abstract class ListenerObserver<T>(
        private val listener: CoreBaseResponseListener<T>?
    ) : Observer<T> {
        override fun onSubscribe(d: Disposable) {}

        override fun onError(e: Throwable) {
            listener?.onCompletionFailure(e.message)
        }

        override fun onComplete() {}
    }
}
