/*
 * Loyalty calls of LoyaltyApis: the customer's loyalty QR code, loyalty progress and the points
 * store. The bodies / queries carry the current session token and device id. For the QR code, any
 * answer of the service (success or not) goes to the listener's success callback, which checks it;
 * only a transport failure or an empty body is a failure. The progress and the points store hand
 * over an accepted answer, and a refused answer is a failure with the service's message.
 */
package com.evretro.mobile.network.retrofit.managers;

import com.evretro.mobile.BuildConfig;
import com.evretro.mobile.core.CoreBaseDisposableResponseListener;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.model.requests.BaseRequestBody;
import com.evretro.mobile.model.responses.LoyaltyProgressResponse;
import com.evretro.mobile.model.responses.LoyaltyQRCodeResponse;
import com.evretro.mobile.network.retrofit.apis.LoyaltyApis;
import com.evretro.mobile.network.util.Endpoints;
import com.evretro.mobile.presentation.model.RewardItem;
import com.evretro.mobile.presentation.model.RewardStoreResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposables;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoyaltyApiManager extends BaseApiManager {

    /**
     * Both the body and the client come fresh on each call, so a token changed in
     * NetworkSecurityManager applies to the next call. The listener is called without a null
     * check, so callers must pass one.
     */
    public static void getLoyaltyQRCode(final CoreBaseResponseListener<LoyaltyQRCodeResponse> listener) {
        LoyaltyApis loyaltyApis = getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL).create(LoyaltyApis.class);
        BaseRequestBody body = new BaseRequestBody();
        body.setAuthToken(getNetworkSecurityManager().getSessionToken());
        body.setDeviceId(getNetworkSecurityManager().getDeviceId());
        loyaltyApis.getLoyaltyQRCode(getBaseQueryMap(), body).enqueue(new Callback<LoyaltyQRCodeResponse>() {
            @Override
            public void onResponse(Call<LoyaltyQRCodeResponse> call, Response<LoyaltyQRCodeResponse> response) {
                // Retrofit leaves body() null for a non-2xx status as well as for an empty reply.
                // Both cases land here with the HTTP reason phrase, for example "Not Found" for a
                // 404.
                if (response.body() != null) {
                    listener.onCompletionSuccess(response.body());
                } else {
                    listener.onCompletionFailure(response.message());
                }
            }

            @Override
            public void onFailure(Call<LoyaltyQRCodeResponse> call, Throwable t) {
                // A transport failure can have a null message, and the listener then gets null.
                listener.onCompletionFailure(t.getMessage());
            }
        });
    }

    /**
     * Unlike the other calls, this one hands the listener a handle that can cancel the request
     * while it is in flight.
     */
    public static void getLoyaltyProgress(final CoreBaseDisposableResponseListener<LoyaltyProgressResponse> listener) {
        LoyaltyApis loyaltyApis = getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL).create(LoyaltyApis.class);
        BaseRequestBody body = new BaseRequestBody();
        body.setAuthToken(getNetworkSecurityManager().getSessionToken());
        body.setDeviceId(getNetworkSecurityManager().getDeviceId());
        final Call<LoyaltyProgressResponse> call = loyaltyApis.getLoyalty(getBaseQueryMap(), body);
        // The handle goes to the listener before enqueue, so it can cancel at any moment.
        // Disposing it calls Call.cancel, which ends the request through onFailure.
        listener.onSubscribe(Disposables.fromAction(call::cancel));
        call.enqueue(new Callback<LoyaltyProgressResponse>() {
            @Override
            public void onResponse(Call<LoyaltyProgressResponse> call, Response<LoyaltyProgressResponse> response) {
                LoyaltyProgressResponse progress = response.body();
                // Success needs both a parsed body and the service's own success flag. Otherwise
                // the service message is preferred, and the HTTP reason is used only when there
                // was no body. For example, an HTTP 500 with no body reports its reason phrase.
                if (progress != null && progress.isSuccessResponse()) {
                    listener.onCompletionSuccess(progress);
                } else {
                    listener.onCompletionFailure(progress != null ? progress.getServiceMessage() : response.message());
                }
            }

            @Override
            public void onFailure(Call<LoyaltyProgressResponse> call, Throwable t) {
                // A cancelled call also arrives here, and this check keeps a cancel from the
                // disposable from being reported as a failure.
                if (!call.isCanceled()) {
                    listener.onCompletionFailure(t.getMessage());
                }
            }
        });
    }

    /**
     * The session token and device id go in the query string here, under "token" and the device-id
     * key, since this call has no request body.
     */
    public static void getRewardStoreItems(final CoreBaseResponseListener<List<RewardItem>> listener) {
        LoyaltyApis loyaltyApis = getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL).create(LoyaltyApis.class);
        Map<String, String> query = getBaseQueryMap();
        query.put("token", getNetworkSecurityManager().getSessionToken());
        query.put(Endpoints.QUERY_DEVICE_ID, getNetworkSecurityManager().getDeviceId());
        loyaltyApis.getRewardStoreResponse(query).enqueue(new Callback<RewardStoreResponse>() {
            @Override
            public void onResponse(Call<RewardStoreResponse> call, Response<RewardStoreResponse> response) {
                RewardStoreResponse storeResponse = response.body();
                if (storeResponse != null && storeResponse.isSuccessResponse()) {
                    // A missing rewards list becomes an empty list, so a successful reply never
                    // hands null to the listener.
                    listener.onCompletionSuccess(storeResponse.getRewards() != null
                            ? storeResponse.getRewards() : new ArrayList<>());
                } else {
                    listener.onCompletionFailure(storeResponse != null ? storeResponse.getServiceMessage() : response.message());
                }
            }

            @Override
            public void onFailure(Call<RewardStoreResponse> call, Throwable t) {
                listener.onCompletionFailure(t.getMessage());
            }
        });
    }
}
