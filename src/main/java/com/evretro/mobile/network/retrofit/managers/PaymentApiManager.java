/*
 * Sends the app's payment, gift card, digital account, offer and reward requests to two remote
 * services through Retrofit and RxJava. Almost every method follows the same path: it creates a
 * PaymentApis proxy for one base address, fills a request body with the current session token and
 * device id, calls the endpoint with the shared base query map, then runs the call on the io
 * scheduler. Each response goes first to the caller's Consumer, before the switch to the main
 * thread, and then to the caller's Observer on the main thread. getOffersObservable and getQRCode
 * instead return an Observable that has not been subscribed, so the caller chooses the threads and
 * starts the call.
 */
package com.evretro.mobile.network.retrofit.managers;

import com.evretro.mobile.BuildConfig;
import android.text.TextUtils;

import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.model.BaseResponse;
import com.evretro.mobile.model.customer.DigitalAccount;
import com.evretro.mobile.model.requests.BaseRequestBody;
import com.evretro.mobile.model.requests.payment.AddFundToDigitalAccountRequestBody;
import com.evretro.mobile.model.requests.payment.DtfaDonationRequestBody;
import com.evretro.mobile.model.requests.payment.GiftCardRequestBody;
import com.evretro.mobile.model.requests.payment.OfferEventRequestBody;
import com.evretro.mobile.model.requests.payment.RedeemOffersRequestBody;
import com.evretro.mobile.model.requests.payment.SaveAutoReloadSettingsRequestBody;
import com.evretro.mobile.model.requests.payment.SunRequestBody;
import com.evretro.mobile.model.responses.QRCodeResponse;
import com.evretro.mobile.model.responses.RewardOfferResponse;
import com.evretro.mobile.network.model.GiftCardDataWrapper;
import com.evretro.mobile.network.model.OffersListWrapper;
import com.evretro.mobile.network.model.SavedCardDataWrapper;
import com.evretro.mobile.network.model.SunDataWrapper;
import com.evretro.mobile.network.retrofit.apis.PaymentApis;
import com.evretro.mobile.presentation.model.AutoReloadSettings;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.model.PaymentType;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.HttpUrl;

import retrofit2.Retrofit;

/**
 * Stateless holder of static request methods; the only shared state is the constant query key,
 * plus whatever the inherited helpers keep.
 */
public class PaymentApiManager extends BaseApiManager {

    /**
     * Query key that getOfferRewardItems adds to the base query map to carry the location id.
     */
    private static final String PAYMENT_QUERY_SITE_NUM = "siteNum";

    /**
     * Registers a gift card by number and security code; the consumer and observer both receive
     * the BaseResponse.
     */
    public static void addGiftCard(String paymentNumber, String paymentSecurityCode, Consumer<BaseResponse> responseConsumer, Observer<BaseResponse> responseObserver) {

        // Creates the proxy synchronously, unlike checkGiftCardBalance, which waits for a
        // callback.
        PaymentApis customerServices = getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL).create(PaymentApis.class);

        GiftCardRequestBody giftCardRequestBody = new GiftCardRequestBody();
        // Token and device id are read now, when the method is called, so the request carries
        // whatever session is current at that moment.
        giftCardRequestBody.setAuthToken(getNetworkSecurityManager().getSessionToken());
        giftCardRequestBody.setDeviceId(getNetworkSecurityManager().getDeviceId());
        giftCardRequestBody.setPaymentNumber(paymentNumber);
        giftCardRequestBody.setPaymentSecurityCode(paymentSecurityCode);

        // doOnNext sits before observeOn, so the consumer runs on the emitting background thread
        // and the observer only runs afterwards on the main thread. Swapping the two operators
        // would move the consumer onto the main thread.
        customerServices.addGiftCard(getBaseQueryMap(), giftCardRequestBody)
                .subscribeOn(Schedulers.io())
                .doOnNext(responseConsumer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseObserver);
    }

    /**
     * Same body as addGiftCard, but the Retrofit instance arrives through a callback, and the
     * request is built and subscribed only inside onCompletionSuccess.
     */
    public static void checkGiftCardBalance(String paymentNumber, String paymentSecurityCode, Consumer<GiftCardDataWrapper> responseConsumer, Observer<GiftCardDataWrapper> responseObserver) {

        // The request body is built inside the callback, so the token and device id are read when
        // Retrofit becomes available, not when this method is called.
        getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL, new CoreBaseResponseListener<Retrofit>() {
            @Override
            public void onCompletionSuccess(Retrofit retrofit) {
                PaymentApis customerServices = retrofit.create(PaymentApis.class);

                GiftCardRequestBody giftCardRequestBody = new GiftCardRequestBody();
                giftCardRequestBody.setAuthToken(getNetworkSecurityManager().getSessionToken());
                giftCardRequestBody.setDeviceId(getNetworkSecurityManager().getDeviceId());
                giftCardRequestBody.setPaymentNumber(paymentNumber);
                giftCardRequestBody.setPaymentSecurityCode(paymentSecurityCode);

                customerServices.checkGiftCardBalance(getBaseQueryMap(), giftCardRequestBody)
                        .subscribeOn(Schedulers.io())
                        .doOnNext(responseConsumer)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(responseObserver);
            }

            // A failure to obtain Retrofit sends no request; the observer receives the error on
            // the main thread, and the consumer is not called.
            @Override
            public void onCompletionFailure(String errorMessage) {
                Observable.<GiftCardDataWrapper>error(new Exception(errorMessage))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(responseObserver);
            }
        });
    }

    /**
     * The body carries only the token and device id, so which payment method is removed is decided
     * by the service from the session.
     */
    public static void deletePaymentMethod(Consumer<BaseResponse> responseConsumer, Observer<BaseResponse> responseObserver) {
        PaymentApis mobileClientGateway = getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL + "mobile-client-gateway/").create(PaymentApis.class);

        BaseRequestBody baseRequestBody = new BaseRequestBody();
        baseRequestBody.setAuthToken(getNetworkSecurityManager().getSessionToken());
        baseRequestBody.setDeviceId(getNetworkSecurityManager().getDeviceId());

        mobileClientGateway.deletePaymentMethod(getBaseQueryMap(), baseRequestBody)
                .subscribeOn(Schedulers.io())
                .doOnNext(responseConsumer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseObserver);
    }

    /**
     * The amount is passed through as the caller's string, with no parsing or checking done here.
     */
    public static void sendDtfaDonation(String amount, String passcode, Consumer<BaseResponse> responseConsumer, Observer<BaseResponse> responseObserver) {
        PaymentApis customerServices = getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL).create(PaymentApis.class);

        DtfaDonationRequestBody requestBody = new DtfaDonationRequestBody();
        requestBody.setAuthToken(getNetworkSecurityManager().getSessionToken());
        requestBody.setDeviceId(getNetworkSecurityManager().getDeviceId());
        requestBody.setAmount(amount);
        // A null or empty passcode is sent as an empty string, so the passcode field is always a
        // non-null string; TextUtils.isEmpty treats null and "" alike.
        if(!TextUtils.isEmpty(passcode)) {
            requestBody.setPasscode(passcode);
        } else {
            requestBody.setPasscode("");
        }

        customerServices.sendDtfaDonation(getBaseQueryMap(), requestBody)
                .subscribeOn(Schedulers.io())
                .doOnNext(responseConsumer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseObserver);
    }

    /**
     * Fetches reward items for one offer at one location; the offer id is a separate call
     * argument, and the body holds only credentials.
     */
    public static void getOfferRewardItems(String offerId, String locationId, Consumer<RewardOfferResponse> responseConsumer, Observer<RewardOfferResponse> responseObserver) {
        PaymentApis paymentApis = getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL + "mobile-client-gateway/").create(PaymentApis.class);

        RedeemOffersRequestBody redeemRequestBody = new RedeemOffersRequestBody();
        redeemRequestBody.setAuthToken(getNetworkSecurityManager().getSessionToken());
        redeemRequestBody.setDeviceId(getNetworkSecurityManager().getDeviceId());

        // The location goes into the query map under PAYMENT_QUERY_SITE_NUM on top of the base
        // parameters. For example, a locationId of "123" adds siteNum=123 to the usual query.
        Map<String, String> queryMap = getBaseQueryMap();
        queryMap.put(PAYMENT_QUERY_SITE_NUM, locationId);

        paymentApis.getOfferRewardItems(offerId, queryMap, redeemRequestBody)
                .subscribeOn(Schedulers.io())
                .doOnNext(responseConsumer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseObserver);
    }

    /**
     * The body holds only the token and device id, so the balance returned is for the account tied
     * to that session.
     */
    public static void getDigitalAccountBalance(Consumer<DigitalAccount> responseConsumer, Observer<DigitalAccount> responseObserver) {
        PaymentApis customerServices = getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL).create(PaymentApis.class);

        BaseRequestBody baseRequestBody = new BaseRequestBody();
        baseRequestBody.setAuthToken(getNetworkSecurityManager().getSessionToken());
        baseRequestBody.setDeviceId(getNetworkSecurityManager().getDeviceId());

        customerServices.getDigitalAccountBalance(getBaseQueryMap(), baseRequestBody)
                .subscribeOn(Schedulers.io())
                .doOnNext(responseConsumer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseObserver);
    }

    /**
     * Thin wrapper that parses the fixed base address and adds the standard threading and delivery
     * around getOffersObservable.
     */
    public static void getOffers(Consumer<OffersListWrapper> responseConsumer, Observer<OffersListWrapper> responseObserver) {
        getOffersObservable(HttpUrl.parse(BuildConfig.BACKEND_URL))
                .subscribeOn(Schedulers.io())
                .doOnNext(responseConsumer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseObserver);
    }

    /* Package-level access */
    static Observable<OffersListWrapper> getOffersObservable(HttpUrl baseUrl){
        // Unlike the other methods, this one takes an HttpUrl, so callers in the package can aim
        // the same request at another base address.
        PaymentApis customerServices = getRetrofitForUrlWithoutNwCaching(baseUrl).create(PaymentApis.class);

        // The body and its token are built when this method runs, but Retrofit's RxJava Observable
        // makes the network call only when something subscribes.
        BaseRequestBody baseRequestBody = new BaseRequestBody();
        baseRequestBody.setAuthToken(getNetworkSecurityManager().getSessionToken());
        baseRequestBody.setDeviceId(getNetworkSecurityManager().getDeviceId());

        // Returned without subscribeOn or observeOn, so a caller that subscribes directly would
        // run the call on its own thread.
        return customerServices.getOffers(getBaseQueryMap(), baseRequestBody);
    }

    /**
     * Reads the saved payment card for the session; the body has only credentials.
     */
    public static void getPaymentMethod(Consumer<SavedCardDataWrapper> responseConsumer, Observer<SavedCardDataWrapper> responseObserver) {
        PaymentApis mobileClientGateway = getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL + "mobile-client-gateway/").create(PaymentApis.class);

        BaseRequestBody baseRequestBody = new BaseRequestBody();
        baseRequestBody.setAuthToken(getNetworkSecurityManager().getSessionToken());
        baseRequestBody.setDeviceId(getNetworkSecurityManager().getDeviceId());

        mobileClientGateway.getPaymentMethod(getBaseQueryMap(), baseRequestBody)
                .subscribeOn(Schedulers.io())
                .doOnNext(responseConsumer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseObserver);
    }

    /**
     * Requests a SunDataWrapper without an offer: the offer id is fixed to an empty string, and
     * generateSun is used rather than generateSunWithOffer.
     */
    public static void generateSun(String passcode, Consumer<SunDataWrapper> responseConsumer, Observer<SunDataWrapper> responseObserver) {
        PaymentApis customerServices = getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL).create(PaymentApis.class);

        SunRequestBody sunRequestBody = new SunRequestBody();
        sunRequestBody.setAuthToken(getNetworkSecurityManager().getSessionToken());
        sunRequestBody.setDeviceId(getNetworkSecurityManager().getDeviceId());
        sunRequestBody.setOfferId("");
        // A null or empty passcode becomes "", as in sendDtfaDonation, so the field is always
        // present.
        if(!TextUtils.isEmpty(passcode)) {
            sunRequestBody.setPasscode(passcode);
        } else {
            sunRequestBody.setPasscode("");
        }

        customerServices.generateSun(getBaseQueryMap(), sunRequestBody)
                .subscribeOn(Schedulers.io())
                .doOnNext(responseConsumer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseObserver);
    }

    /**
     * Same body as generateSun, except that it carries the caller's offer id and calls the
     * generateSunWithOffer endpoint.
     */
    public static void generateSunWithOffer(String passcode, String offerId, Consumer<SunDataWrapper> responseConsumer, Observer<SunDataWrapper> responseObserver) {
        PaymentApis customerServices = getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL).create(PaymentApis.class);

        SunRequestBody sunRequestBody = new SunRequestBody();
        sunRequestBody.setAuthToken(getNetworkSecurityManager().getSessionToken());
        sunRequestBody.setDeviceId(getNetworkSecurityManager().getDeviceId());
        // The offer id is passed through unchecked, so a null or empty id goes to the service
        // unchanged.
        sunRequestBody.setOfferId(offerId);
        if(!TextUtils.isEmpty(passcode)) {
            sunRequestBody.setPasscode(passcode);
        } else {
            sunRequestBody.setPasscode("");
        }

        customerServices.generateSunWithOffer(getBaseQueryMap(), sunRequestBody)
                .subscribeOn(Schedulers.io())
                .doOnNext(responseConsumer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseObserver);
    }

    /**
     * Reports one event code for one offer.
     */
    public static void sendOfferEvent(String eventCode, String offerId, Consumer<BaseResponse> responseConsumer, Observer<BaseResponse> responseObserver) {
        PaymentApis customerServices = getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL).create(PaymentApis.class);

        OfferEventRequestBody offerEventRequestBody = new OfferEventRequestBody();
        offerEventRequestBody.setAuthToken(getNetworkSecurityManager().getSessionToken());
        offerEventRequestBody.setDeviceId(getNetworkSecurityManager().getDeviceId());
        offerEventRequestBody.setEventCode(eventCode);
        // addOfferId adds the single id to the body's offer collection instead of replacing a
        // whole list.
        offerEventRequestBody.addOfferId(offerId);

        customerServices.sendOfferEvent(getBaseQueryMap(), offerEventRequestBody)
                .subscribeOn(Schedulers.io())
                .doOnNext(responseConsumer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseObserver);
    }

    /**
     * Redeems at most one offer and one reward, because only the first element of each list is
     * read and any later ids are ignored. For example, offerIds ["42","7"] with an empty rewardIds
     * sends offers [42] and rewards [].
     */
    public static void redeemOffer(ArrayList<String> offerIds, ArrayList<String> rewardIds, Consumer<BaseResponse> responseConsumer, Observer<BaseResponse> responseObserver) {
        PaymentApis customerServices = getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL).create(PaymentApis.class);

        RedeemOffersRequestBody redeemOffersRequestBody = new RedeemOffersRequestBody();
        redeemOffersRequestBody.setAuthToken(getNetworkSecurityManager().getSessionToken());
        redeemOffersRequestBody.setDeviceId(getNetworkSecurityManager().getDeviceId());
        if (offerIds.size() > 0) {
            // Integer.parseInt throws NumberFormatException for a non-numeric id. That happens
            // synchronously in the caller, before any request is made and without reaching the
            // observer. A null list fails earlier, on size().
            redeemOffersRequestBody.setmOffers(new int[]{Integer.parseInt(offerIds.get(0))});
        } else {
            // An empty list becomes an empty array rather than null, so both arrays are always
            // set.
            redeemOffersRequestBody.setmOffers(new int[0]);
        }
        if (rewardIds.size() > 0) {
            redeemOffersRequestBody.setmRewards(new int[]{Integer.parseInt(rewardIds.get(0))});
        } else {
            redeemOffersRequestBody.setmRewards(new int[0]);
        }

        customerServices.redeemOffer(getBaseQueryMap(), redeemOffersRequestBody)
                .subscribeOn(Schedulers.io())
                .doOnNext(responseConsumer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseObserver);
    }

    /**
     * Redeems a single offer by its string id through redeemOfferAloha. This body uses setOfferId
     * instead of the int arrays used by the other two overloads.
     */
    public static void redeemOffer(String offerId, Consumer<BaseResponse> responseConsumer, Observer<BaseResponse> responseObserver) {
        PaymentApis customerServices = getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL).create(PaymentApis.class);

        RedeemOffersRequestBody redeemOffersRequestBody = new RedeemOffersRequestBody();
        redeemOffersRequestBody.setAuthToken(getNetworkSecurityManager().getSessionToken());
        redeemOffersRequestBody.setDeviceId(getNetworkSecurityManager().getDeviceId());
        redeemOffersRequestBody.setOfferId(offerId);

        customerServices.redeemOfferAloha(getBaseQueryMap(), redeemOffersRequestBody)
                .subscribeOn(Schedulers.io())
                .doOnNext(responseConsumer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseObserver);
    }

    /**
     * Same request as the list overload, but built from Offer objects: a null offer or reward
     * gives an empty array.
     */
    public static void redeemOffer(Offer offer, Offer reward, Consumer<BaseResponse> responseConsumer, Observer<BaseResponse> responseObserver) {
        PaymentApis customerServices = getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL).create(PaymentApis.class);

        RedeemOffersRequestBody redeemOffersRequestBody = new RedeemOffersRequestBody();
        redeemOffersRequestBody.setAuthToken(getNetworkSecurityManager().getSessionToken());
        redeemOffersRequestBody.setDeviceId(getNetworkSecurityManager().getDeviceId());
        if (offer != null) {
            // Both the offer and the reward ids come from getOfferId and must parse as int.
            // Otherwise parseInt throws before the request is sent.
            redeemOffersRequestBody.setmOffers(new int[]{Integer.parseInt(offer.getOfferId())});
        } else {
            redeemOffersRequestBody.setmOffers(new int[0]);
        }
        if (reward != null) {
            // The reward is an Offer as well, so its id is read with the same getOfferId call.
            redeemOffersRequestBody.setmRewards(new int[]{Integer.parseInt(reward.getOfferId())});
        } else {
            redeemOffersRequestBody.setmRewards(new int[0]);
        }

        customerServices.redeemOffer(getBaseQueryMap(), redeemOffersRequestBody)
                .subscribeOn(Schedulers.io())
                .doOnNext(responseConsumer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseObserver);
    }

    /**
     * Reloads the digital account by the given int amount, always charged to the stored card.
     */
    public static void addFundsToDigitalAccount(int reloadAmount, Consumer<BaseResponse> responseConsumer, Observer<BaseResponse> responseObserver) {
        PaymentApis mobileClientGateway = getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL + "mobile-client-gateway/").create(PaymentApis.class);

        AddFundToDigitalAccountRequestBody requestBody = new AddFundToDigitalAccountRequestBody();
        requestBody.setAuthToken(getNetworkSecurityManager().getSessionToken());
        requestBody.setDeviceId(getNetworkSecurityManager().getDeviceId());
        requestBody.setReloadAmount(reloadAmount);
        // The payment type is fixed to PaymentType.STORED_CC as its toString form; callers cannot
        // choose another source here.
        requestBody.setPaymentType(PaymentType.STORED_CC.toString());

        mobileClientGateway.addFundsToDigitalAccount(getBaseQueryMap(), requestBody)
                .subscribeOn(Schedulers.io())
                .doOnNext(responseConsumer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseObserver);
    }

    /**
     * autoReloadSettings must not be null, because isAutoReload is called on it straight away.
     */
    public static void saveAutoReloadSettings(AutoReloadSettings autoReloadSettings, Consumer<BaseResponse> responseConsumer, Observer<BaseResponse> responseObserver) {
        PaymentApis customerServices = getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL).create(PaymentApis.class);

        SaveAutoReloadSettingsRequestBody requestBody = new SaveAutoReloadSettingsRequestBody();
        requestBody.setAuthToken(getNetworkSecurityManager().getSessionToken());
        requestBody.setDeviceId(getNetworkSecurityManager().getDeviceId());
        // The flag is always sent; the threshold and amount that follow depend on it.
        requestBody.setAutoReload(autoReloadSettings.isAutoReload());
        if (autoReloadSettings.isAutoReload()) {
            // When auto reload is on, both values are sent as String.valueOf of the getters. For
            // example, a threshold of 10 and an amount of 25 are sent as "10" and "25".
            requestBody.setBalanceThreshold(String.valueOf(autoReloadSettings.getBalanceThreshold()));
            requestBody.setReloadAmount(String.valueOf(autoReloadSettings.getReloadAmount()));
        } else {
            // When auto reload is off, both fields are sent as empty strings rather than the
            // stored values, so a turned-off setting carries no threshold or amount.
            requestBody.setBalanceThreshold("");
            requestBody.setReloadAmount("");
        }

        customerServices.saveAutoReloadSettingsRequest(getBaseQueryMap(), requestBody)
                .subscribeOn(Schedulers.io())
                .doOnNext(responseConsumer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseObserver);
    }

    /**
     * Builds the QR code request for a promo code at the given pixel width and height. It returns
     * the Observable without threading or subscription, so the request runs only when the caller
     * subscribes, on whichever scheduler the caller sets.
     */
    public static Observable<QRCodeResponse> getQRCode(String promoCodeID, int width, int height) {
        PaymentApis mobileClientGateway = getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL + "mobile-client-gateway/").create(PaymentApis.class);
        // No request body is sent here, so the token and device id from the security manager are
        // not part of this call; only the base query map goes with it.
        return mobileClientGateway.getQRCode(promoCodeID, width, height, getBaseQueryMap());
    }
}
