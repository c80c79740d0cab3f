/*
 * Fetches the home and loyalty campaigns through CampaignApis from the gateway and reports the
 * reply's campaigns, or its failure, to the listener on the main thread.
 */
package com.evretro.mobile.network.retrofit.managers

import com.evretro.mobile.BuildConfig
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.model.responses.CampaignResponse
import com.evretro.mobile.network.model.CampaignData
import com.evretro.mobile.network.retrofit.apis.CampaignApis
import com.evretro.mobile.presentation.widget.home.HomeCampaignType

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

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
                HomeCampaignType.HOME_CX_GUEST -> apis.getHomeCxGuestCampaign(queryMap)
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
    }
}
