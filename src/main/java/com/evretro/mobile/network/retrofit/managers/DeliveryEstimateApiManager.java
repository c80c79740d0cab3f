/*
 * Checks whether delivery is available to an address by posting it, together with the session
 * token and device id, to the ordering gateway. isDeliveryAvailable builds the call through
 * buildCheckForDeliveryCall and enqueues it, so the callback runs asynchronously.
 */
package com.evretro.mobile.network.retrofit.managers;

import com.evretro.mobile.BuildConfig;
import com.evretro.mobile.model.location.DeliveryAddress;
import com.evretro.mobile.model.requests.DeliveryEstimateRequestBody;
import com.evretro.mobile.model.responses.DeliveryEstimateData;
import com.evretro.mobile.network.retrofit.apis.DeliveryEstimateApis;

import java.util.Map;

import okhttp3.HttpUrl;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class DeliveryEstimateApiManager extends BaseApiManager {

    static final String ENDPOINT_URL = BuildConfig.BACKEND_URL + "mobile-client-gateway/";

    public static void isDeliveryAvailable(DeliveryAddress deliveryAddress, Callback<DeliveryEstimateData> deliveryEstimateDataCallback) {
        Call<DeliveryEstimateData> call = buildCheckForDeliveryCall(HttpUrl.parse(ENDPOINT_URL), deliveryAddress);
        call.enqueue(deliveryEstimateDataCallback);
    }

    /**
     * Builds the call without sending it. It uses the non-caching client from BaseApiManager,
     * which adds a bearer header while the access JWT is live, and the base query map with the
     * internal-release flag.
     */
    static Call<DeliveryEstimateData> buildCheckForDeliveryCall(HttpUrl baseUrl, DeliveryAddress deliveryAddress) {

        Retrofit retrofit = getRetrofitForUrlWithoutNwCaching(baseUrl);
        DeliveryEstimateApis repo = retrofit.create(DeliveryEstimateApis.class);

        Map<String, String> queryMap = getBaseQueryMapWithInternalFlags();

        DeliveryEstimateRequestBody requestBody = new DeliveryEstimateRequestBody();
        requestBody.setAuthToken(getNetworkSecurityManager().getSessionToken());
        requestBody.setDeviceId(getNetworkSecurityManager().getDeviceId());
        requestBody.setDeliveryAddress(deliveryAddress);

        return repo.checkForDelivery(queryMap, requestBody);
    }
}
