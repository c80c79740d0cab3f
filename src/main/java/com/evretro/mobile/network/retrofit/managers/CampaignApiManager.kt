/*
 * Fetches the home and loyalty campaigns through CampaignApis from the gateway and reports the
 * reply's campaigns, or its failure, to the listener on the main thread. Also checks a giveaway
 * offer code for the signed-in customer and hands the service's answer to the listener, also on the main thread.
 */
package com.evretro.mobile.network.retrofit.managers

import com.evretro.mobile.BuildConfig
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.model.BaseResponse
import com.evretro.mobile.model.requests.pringles.PringlesRequestBody
import com.evretro.mobile.model.responses.CampaignResponse
import com.evretro.mobile.network.model.CampaignData
import com.evretro.mobile.network.retrofit.apis.CampaignApis
import com.evretro.mobile.presentation.widget.home.HomeCampaignType

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CampaignApiManager : BaseApiManager() {
    companion object {
        private const val ENDPOINT = BuildConfig.BACKEND_URL + "mobile-client-gateway/"

        /**
         * Picks the campaign path for the home view type; breakfast picks the breakfast variant
         * of the same view.
         */
        @JvmStatic
        @JvmOverloads
        fun getHomeCampaigns(
            type: HomeCampaignType,
            listener: CoreBaseResponseListener<List<CampaignData>>?,
            breakfast: Boolean = false
        ) {
            val apis = getRetrofitForUrlWithNwCaching(ENDPOINT).create(CampaignApis::class.java)
            val queryMap = getBaseQueryMap()
            val call: Observable<CampaignResponse> = when (type) {
                HomeCampaignType.HOME_CX_GUEST ->
                    if (breakfast) apis.getHomeCxBreakfastGuestCampaign(queryMap) else apis.getHomeCxGuestCampaign(queryMap)
                HomeCampaignType.BREAKFAST_HOME_CX_GUEST -> apis.getHomeCxBreakfastGuestCampaign(queryMap)
                HomeCampaignType.BREAKFAST_HOME_CX -> apis.getHomeCxBreakfastCampaign(queryMap)
                HomeCampaignType.REWARDS ->
                    if (breakfast) apis.getHomeBreakfastLoyaltyCampaign(queryMap) else apis.getHomeLoyaltyCampaign(queryMap)
                else ->
                    if (breakfast) apis.getHomeCxBreakfastCampaign(queryMap) else apis.getHomeCxCampaign(queryMap)
            }
            call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<CampaignResponse> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(response: CampaignResponse) {
                        if (response.isSuccessResponse()) {
                            listener?.onCompletionSuccess(response.campaigns ?: emptyList())
                        } else {
                            listener?.onCompletionFailure(response.getServiceMessage())
                        }
                    }

                    override fun onError(e: Throwable) {
                        listener?.onCompletionFailure(e.message)
                    }

                    override fun onComplete() {}
                })
        }

        /**
         * Any answer of the service goes to the success callback (null when the reply had no
         * body), which checks it; only a transport failure is a failure.
         */
        @JvmStatic
        fun validatePringlesOfferCode(code: String, listener: CoreBaseResponseListener<BaseResponse>?) {
            val apis = getRetrofitForUrlWithoutNwCaching(ENDPOINT).create(CampaignApis::class.java)
            val body = PringlesRequestBody()
            body.authToken = getNetworkSecurityManager().sessionToken
            body.deviceId = getNetworkSecurityManager().deviceId
            body.offerCode = code
            apis.validatePringlesOfferCode(getBaseQueryMap(), body).enqueue(object : Callback<BaseResponse> {
                override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                    android.os.Handler(android.os.Looper.getMainLooper()).post { listener?.onCompletionSuccess(response.body()) }
                }

                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    android.os.Handler(android.os.Looper.getMainLooper()).post { listener?.onCompletionFailure(t.message) }
                }
            })
        }
    }
}
