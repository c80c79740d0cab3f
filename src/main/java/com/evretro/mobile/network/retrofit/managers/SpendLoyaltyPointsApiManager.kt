/*
 * Spends loyalty points to unlock a reward. It posts the reward id with the device id and session
 * token to the customer-services endpoint through a network-cached Retrofit client. The call runs
 * on the IO scheduler, where the consumer sees the response, and the observer then receives it on
 * the main thread.
 */
package com.evretro.mobile.network.retrofit.managers

import com.evretro.mobile.BuildConfig
import com.evretro.mobile.model.requests.loyalty.SpendLoyaltyPointsRequest
import com.evretro.mobile.model.responses.SpendLoyaltyPointsResponse
import com.evretro.mobile.network.retrofit.apis.SpendLoyaltyPointsApi
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SpendLoyaltyPointsApiManager : BaseApiManager() {
    companion object {
        private const val END_POINT_URL = BuildConfig.BACKEND_URL
    }

    /**
     * The request is sent at once on every call; errors reach only the observer's onError, and the
     * consumer is skipped.
     */
    fun unlockLoyaltyPoints(rewardId: Int, consumer: Consumer<SpendLoyaltyPointsResponse>, observer: Observer<SpendLoyaltyPointsResponse>) {
        val queryMap: MutableMap<String, String> = getBaseQueryMap()
        val api = BaseApiManager.getRetrofitForUrlWithNwCaching(END_POINT_URL).create(SpendLoyaltyPointsApi::class.java)
        val body = SpendLoyaltyPointsRequest()
        body.deviceId = BaseApiManager.getNetworkSecurityManager().deviceId
        body.authToken = BaseApiManager.getNetworkSecurityManager().sessionToken
        body.purchasableProgressRewardId = rewardId
        val observable: Observable<SpendLoyaltyPointsResponse> = api.unlockLoyaltyPoints(queryMap, body)
        observable.subscribeOn(Schedulers.io()).doOnNext(consumer).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }
}
