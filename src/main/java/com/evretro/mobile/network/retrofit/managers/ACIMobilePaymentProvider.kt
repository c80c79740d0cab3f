/*
 * Builds the payment checkout API from a Retrofit client for the gateway base URL that skips
 * network caching.
 */
package com.evretro.mobile.network.retrofit.managers

import com.evretro.mobile.BuildConfig
import com.evretro.mobile.network.retrofit.apis.ACIMobilePaymentApi

object ACIMobilePaymentProvider {
    fun provideACIMobilePaymentApi(): ACIMobilePaymentApi {
        return BaseApiManager.getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL + "mobile-client-gateway/").create(ACIMobilePaymentApi::class.java)
    }
}
