/*
 * Sends ordering requests to the gateway: recommendation lookups, bag recommendation checks,
 * subtotals and order submission. Each method builds a new Retrofit client from BaseApiManager,
 * creates the OrderingApis interface and adds the base query map. Order bodies are built from the
 * shopping bag in baseSubmitOrderRequestBody, with delivery fields added when delivery details are
 * given. The delivery path first checks the access JWT and may renew it through JWTManager before
 * submitting. Rx results are fetched on the io scheduler and delivered on the Android main thread.
 */
package com.evretro.mobile.network.retrofit.managers;

import com.evretro.mobile.BuildConfig;
import com.evretro.mobile.component.security.JWTManager;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.util.JWTUtils;
import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.model.jwt.AccessTokenResponseModel;
import com.evretro.mobile.model.location.DeliveryAddress;
import com.evretro.mobile.model.order.GooglePayData;
import com.evretro.mobile.model.recommendations.RecommendationData;
import com.evretro.mobile.model.requestbody.BagCheckRequestBody;
import com.evretro.mobile.model.requests.order.SubmitOrderRequestBody;
import com.evretro.mobile.model.requests.order.SubtotalRequestBody;
import com.evretro.mobile.model.responses.RecommendationsDictionary;
import com.evretro.mobile.model.responses.SubmitOrderResponse;
import com.evretro.mobile.model.responses.SubtotalResponse;
import com.evretro.mobile.network.retrofit.apis.OrderingApis;
import com.evretro.mobile.presentation.model.PaymentType;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.bag.DeliveryDetails;
import com.evretro.mobile.presentation.model.bag.ShoppingBag;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class OrderingApiManager extends BaseApiManager {

    static final String ENDPOINT = BuildConfig.BACKEND_URL + "mobile-client-gateway/";

    static final String ENDPOINT_JWT = BuildConfig.BACKEND_URL + "mobile-client-gateway/";

    public static void getRecommendationsDictionary(final EvretroLocation location,
                                                    Consumer<RecommendationsDictionary> recommendationsDictionaryConsumer,
                                                    Observer<RecommendationsDictionary> recommendationsDictionaryResponseObserver) {
        // Uses the caching client without an Authorization header, so a repeat lookup within 60
        // seconds can be served from the shared disk cache.
        Retrofit retrofit = getRetrofitForUrlWithNwCachingJWTNotRequired(ENDPOINT);
        OrderingApis repo = retrofit.create(OrderingApis.class);

        Map<String, String> queryMap = getBaseQueryMap();
        // The site id is added to the new map that getBaseQueryMap returns, so other requests'
        // maps are not affected.
        queryMap.put("siteNum", location.getId());

        // doOnNext runs the consumer on the io thread before observeOn switches threads, so the
        // consumer sees each result before the observer gets it on the main thread.
        repo.getRecommendationsDictionary(queryMap)
                .subscribeOn(Schedulers.io())
                .doOnNext(recommendationsDictionaryConsumer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(recommendationsDictionaryResponseObserver);
    }

    public static void checkBagForRecommendations(List<BagItem> bagItems, String siteNum, Callback<RecommendationData> responseCallback) {
        // The session token goes in the body, and the client adds a bearer header only while the
        // access JWT is unexpired.
        Retrofit retrofit = getRetrofitForUrlWithoutNwCaching(ENDPOINT);
        OrderingApis repo = retrofit.create(OrderingApis.class);

        Map<String, String> queryMap = getBaseQueryMap();
        BagCheckRequestBody requestBody = new BagCheckRequestBody(bagItems, siteNum, getNetworkSecurityManager().getSessionToken());

        Call<RecommendationData> call = repo.checkBagForRecommendations(queryMap, requestBody);

        // Sends asynchronously. On Android, Retrofit delivers the callback on the main thread by
        // default.
        call.enqueue(responseCallback);
    }

    /**
     * Submits an order without delivery details.
     */
    public static void submitOrder(ShoppingBag shoppingBag, String passCode,
                                   Consumer<SubmitOrderResponse> dateTimeConsumer,
                                   Observer<SubmitOrderResponse> orderResponseObserver) {

        // Null delivery details skip the delivery fields, and null pay data is passed on
        // unchanged.
        Observable<SubmitOrderResponse> submitOrderObservable =
                submitOrderObservable(HttpUrl.parse(ENDPOINT), shoppingBag, passCode, null, null);

        submitOrderObservable.subscribeOn(Schedulers.io())
                .doOnNext(dateTimeConsumer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(orderResponseObserver);
    }

    public static void submitOrderWithDelivery(ShoppingBag shoppingBag, String passCode, DeliveryDetails deliveryDetails,
                                               Consumer<SubmitOrderResponse> dateTimeConsumer,
                                               Observer<SubmitOrderResponse> orderResponseObserver, GooglePayData googlePayData) {

        // An expired access JWT routes through checkAccessTokenAndAdd, which may renew it first.
        // Otherwise the order goes out at once.
        if (JWTUtils.INSTANCE.isAccessJWTExpired()) {

            checkAccessTokenAndAdd(shoppingBag, passCode, deliveryDetails, dateTimeConsumer, orderResponseObserver, googlePayData);
        } else {
            submitOrderWithDeliveryJWT(shoppingBag, passCode, deliveryDetails, dateTimeConsumer, orderResponseObserver, googlePayData);
        }

    }

    private static void submitOrderWithDeliveryJWT(ShoppingBag shoppingBag, String passCode, DeliveryDetails deliveryDetails,
                                                   Consumer<SubmitOrderResponse> dateTimeConsumer,
                                                   Observer<SubmitOrderResponse> orderResponseObserver, GooglePayData googlePayData) {
        // Same flow as submitOrder, except that the delivery details and pay data are passed
        // through.
        Observable<SubmitOrderResponse> submitOrderObservable =
                submitOrderObservable(HttpUrl.parse(ENDPOINT), shoppingBag, passCode, deliveryDetails, googlePayData);

        submitOrderObservable.subscribeOn(Schedulers.io())
                .doOnNext(dateTimeConsumer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(orderResponseObserver);

    }

    public static Observable<SubtotalResponse> getSubtotal(List<BagItem> bagItems, String siteNum) {
        Retrofit retrofit = getRetrofitForUrlWithoutNwCaching(ENDPOINT);
        OrderingApis repo = retrofit.create(OrderingApis.class);
        // Unlike the submit body, the subtotal body carries no session token or device id.
        SubtotalRequestBody subtotalRequestBody = new SubtotalRequestBody(bagItems, siteNum);
        Map<String, String> queryMap = getBaseQueryMap();
        Observable<SubtotalResponse> responseObservable = repo.getSubtotal(queryMap, subtotalRequestBody);
        // The returned Observable is cold: nothing is sent until the caller subscribes. It is
        // already set to run on io and deliver on the main thread.
        responseObservable = responseObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return responseObservable;
    }

    /**
     * Takes the base URL as a parameter and only builds the Observable; no request is sent until
     * someone subscribes.
     */
    static Observable<SubmitOrderResponse> submitOrderObservable(HttpUrl urlEndpoint, ShoppingBag shoppingBag, String passCode, DeliveryDetails deliveryDetails, GooglePayData googlePayData) {
        Retrofit retrofit = getRetrofitForUrlWithoutNwCaching(urlEndpoint);
        OrderingApis repo = retrofit.create(OrderingApis.class);
        SubmitOrderRequestBody requestBody = baseSubmitOrderRequestBody(shoppingBag, passCode, googlePayData);

        // Delivery fields are added only when details are given.
        if (deliveryDetails != null) {
            addDeliveryDetailsToSubmitOrderRequest(requestBody, deliveryDetails);
        }

        return repo.submitOrder(getBaseQueryMap(), requestBody);
    }


    /**
     * Requires a non-null shopping bag. The passcode, site number, order mode and wallet pay data
     * are set only when present, while the device id, session token and order details are always
     * set.
     */
    private static SubmitOrderRequestBody baseSubmitOrderRequestBody(ShoppingBag shoppingBag, String passCode, GooglePayData googlePayData) {
        SubmitOrderRequestBody requestBody = new SubmitOrderRequestBody();
        requestBody.setDeviceId(getNetworkSecurityManager().getDeviceId());
        requestBody.setAuthToken(getNetworkSecurityManager().getSessionToken());
        if (passCode != null && !passCode.isEmpty()) {
            requestBody.setPasscode(passCode);
        }

        if (shoppingBag.getLocation() != null) {
            requestBody.setSiteNum(shoppingBag.getLocation().getId());
        }

        // String.valueOf turns the bag's order id into text for the order details.
        SubmitOrderRequestBody.OrderDetails orderDetails = new SubmitOrderRequestBody.OrderDetails()
                .setOrderId(String.valueOf(shoppingBag.getOrderId()));

        if (shoppingBag.getOrderMode() != null) {
            requestBody.setOrderModeId(shoppingBag.getOrderMode().getId());
        }

        // Payment details are left out when no type is set or the type is NOT_REQUIRED. Otherwise
        // the enum's toString text is sent.
        if (shoppingBag.getPaymentType() != null && shoppingBag.getPaymentType() != PaymentType.NOT_REQUIRED) {
            orderDetails.setPaymentDetails(new SubmitOrderRequestBody.PaymentDetails()
                    .setPaymentType(shoppingBag.getPaymentType().toString()));
        }

        // Wallet pay data, when given, goes inside the order as its digital payment: the card
        // network and the wallet token.
        if (googlePayData != null) {
            SubmitOrderRequestBody.DigitalPaymentDetails digitalPaymentDetails = new SubmitOrderRequestBody.DigitalPaymentDetails();
            digitalPaymentDetails.setCardNetwork(googlePayData.getCardNetwork());
            digitalPaymentDetails.setToken(new SubmitOrderRequestBody.GoogleToken());
            digitalPaymentDetails.getToken().setGoogleToken(googlePayData.getGooglePayToken());
            orderDetails.setDigitalPaymentDetails(digitalPaymentDetails);
        }

        requestBody.setOrderDetails(orderDetails);

        return requestBody;
    }

    /**
     * Requires a non-null delivery address. Only its latitude, longitude and postal code are
     * copied into the body.
     */
    private static void addDeliveryDetailsToSubmitOrderRequest(SubmitOrderRequestBody requestBody, DeliveryDetails deliveryDetails) {
        DeliveryAddress deliveryAddress = deliveryDetails.getDeliveryAddress();
        requestBody.setLatitude(deliveryAddress.getLatitude());
        requestBody.setLongitude(deliveryAddress.getLongitude());

        SubmitOrderRequestBody.Address address = new SubmitOrderRequestBody.Address()
                .setPostal(deliveryAddress.getPostal());

        requestBody.setAddress(address);
    }

    /**
     * Check the JWT Access Token if it's valid before making URL Delivery
     */
    private static void checkAccessTokenAndAdd(final ShoppingBag shoppingBag, final String passCode, final DeliveryDetails deliveryDetails,
                                               final Consumer<SubmitOrderResponse> dateTimeConsumer,
                                               final Observer<SubmitOrderResponse> orderResponseObserver,
                                               final GooglePayData googlePayData) {

        /**
         * Login JWT: Access token value is empty. If not empty then check if it's expired
         */
        if (JWTUtils.INSTANCE.getAccessToken().length() == 0 || !JWTUtils.INSTANCE.isAccessJWTExpired()) {
            EvretroLog.Log("Login JWT: Access Token Not Expired. Calling URl Delivery");
            addJwtAccessToken(shoppingBag, passCode, deliveryDetails, dateTimeConsumer, orderResponseObserver, googlePayData);
        } else {
            EvretroLog.Log("Login JWT: Access Token Expired. Renewing Token");
            // On successful renewal the order is submitted from inside the callback. The client is
            // built there, so it reads whatever access token JWTUtils holds at that moment.
            JWTManager.Companion.getNewAccessToken(new CoreBaseResponseListener<AccessTokenResponseModel>() {
                @Override
                public void onCompletionSuccess(AccessTokenResponseModel response) {
                    EvretroLog.Log("Login JWT: Access Token Renewed. Calling URl Delivery");
                    addJwtAccessToken(shoppingBag, passCode, deliveryDetails, dateTimeConsumer, orderResponseObserver, googlePayData);
                }

                @Override
                public void onCompletionFailure(String failureMessage) {
                    Observable.<SubmitOrderResponse>error(new Exception(failureMessage))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(orderResponseObserver);
                }
            });
        }
    }

    /**
     * Final function to make the URL Delivery
     */
    private static void addJwtAccessToken(ShoppingBag shoppingBag, String passCode, DeliveryDetails deliveryDetails,
                                          Consumer<SubmitOrderResponse> dateTimeConsumer,
                                          Observer<SubmitOrderResponse> orderResponseObserver,
                                          GooglePayData googlePayData) {
        // Delegates straight to submitOrderWithDeliveryJWT; the bearer header itself is added by
        // the client built in BaseApiManager.
        submitOrderWithDeliveryJWT(shoppingBag, passCode, deliveryDetails, dateTimeConsumer, orderResponseObserver, googlePayData);
    }
}
