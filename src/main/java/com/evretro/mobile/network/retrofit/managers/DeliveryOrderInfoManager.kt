/*
 * Sends a delivery order's details to the gateway asynchronously. The entry point parses the base
 * URL and builds a non-caching Retrofit client. It fills a request with the session token and
 * device id from the network security manager plus the order id and delivery details, then
 * enqueues it so the supplied callback receives the BaseResponse.
 */
package com.evretro.mobile.network.retrofit.managers

import com.evretro.mobile.BuildConfig
import com.evretro.mobile.model.BaseResponse
import com.evretro.mobile.model.requests.delivery.DeliveryOrderInfoRequest
import com.evretro.mobile.network.retrofit.apis.DeliveryOrderInfoAPI
import com.evretro.mobile.presentation.model.bag.DeliveryDetails
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import retrofit2.Call
import retrofit2.Callback

class DeliveryOrderInfoManager : BaseApiManager() {

    companion object {
        private const val ENDPOINT_URL = BuildConfig.BACKEND_URL + "mobile-client-gateway/";

        fun callDeliveryInfoOrder(orderId: Long, deliveryOrderInfo:DeliveryDetails , callback: Callback<BaseResponse>) {
            val baseUrl: HttpUrl? = ENDPOINT_URL.toHttpUrlOrNull();
            // If the URL fails to parse, nothing is sent and the callback is never invoked.
            baseUrl?.let {
                buildDeliveryInfoOrderRequestBody(it, deliveryOrderInfo, orderId).enqueue(callback);
            }
        }
        private fun buildDeliveryInfoOrderRequestBody(baseUrl: HttpUrl, deliveryDetails: DeliveryDetails, orderId: Long): Call<BaseResponse> {
            val api: DeliveryOrderInfoAPI = getRetrofitForUrlWithoutNwCaching(baseUrl).create(DeliveryOrderInfoAPI::class.java);
            val baseQueryMap: MutableMap<String, String> = BaseApiManager.getBaseQueryMapWithInternalFlags()

            val requestBody: DeliveryOrderInfoRequest = DeliveryOrderInfoRequest();
            requestBody.authToken = BaseApiManager.getNetworkSecurityManager().sessionToken;
            requestBody.deviceId = BaseApiManager.getNetworkSecurityManager().deviceId;
            requestBody.orderId = orderId;
            requestBody.deliveryDetails = deliveryDetails;
            return api.deliveryOrderInfo(baseQueryMap, requestBody);
        }
    }
}
