/*
 * Declares the payment, gift-card, offer and digital-account endpoints as Retrofit methods
 * returning RxJava Observables, so each subscription sends one request. The paths split between
 * the CustomerServices/rest family and the payments/v1, scanner/v1 and menu families, all relative
 * to one base URL. Most calls pair query options with a typed body, while the QR-code GET builds
 * its target from path segments instead.
 */
package com.evretro.mobile.network.retrofit.apis;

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

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface PaymentApis {
    /**
     * Checking a balance and adding a card share GiftCardRequestBody and differ only in path and
     * response type: the balance call returns card data, while balanceTransfer returns just a
     * BaseResponse.
     */
    @POST("CustomerServices/rest/balance/giftCard")
    Observable<GiftCardDataWrapper> checkGiftCardBalance(@QueryMap Map<String, String> options, @Body GiftCardRequestBody giftCardRequestBody);

    @POST("CustomerServices/rest/balanceTransfer")
    Observable<BaseResponse> addGiftCard(@QueryMap Map<String, String> options, @Body GiftCardRequestBody giftCardRequestBody);

    /**
     * Both SUN generators take the same SunRequestBody and return SunDataWrapper, differing only
     * by the /offer path suffix.
     */
    @POST("CustomerServices/rest/generateSUN")
    Observable<SunDataWrapper> generateSun(@QueryMap Map<String, String> options, @Body SunRequestBody sunRequestBody);

    @POST("CustomerServices/rest/generateSUN/offer")
    Observable<SunDataWrapper> generateSunWithOffer(@QueryMap Map<String, String> options, @Body SunRequestBody sunRequestBody);

    @POST("CustomerServices/rest/balance/prepaid")
    Observable<DigitalAccount> getDigitalAccountBalance(@QueryMap Map<String, String> options, @Body BaseRequestBody baseRequestBody);

    @POST("CustomerServices/rest/offers/available")
    Observable<OffersListWrapper> getOffers(@QueryMap Map<String, String> options, @Body BaseRequestBody baseRequestBody);

    @GET("scanner/v1/{promoCode}/qrcode/{width}/{height}")
    Observable<QRCodeResponse> getQRCode(@Path("promoCode") String promoCode,@Path("width")int width,@Path("height")int height, @QueryMap Map<String, String> options);

    /**
     * redeemOffer and redeemOfferAloha send the same RedeemOffersRequestBody. The first sends it
     * as a PUT to offers-rewards-status and the second as a POST to offers/redeem.
     */
    @PUT("CustomerServices/rest/offers-rewards-status")
    Observable<BaseResponse> redeemOffer(@QueryMap Map<String, String> options, @Body RedeemOffersRequestBody redeemOffersRequestBody);

    @POST("CustomerServices/rest/offers/redeem")
    Observable<BaseResponse> redeemOfferAloha(@QueryMap Map<String, String> options, @Body RedeemOffersRequestBody redeemOffersRequestBody);

    @POST("CustomerServices/rest/offers/event")
    Observable<BaseResponse> sendOfferEvent(@QueryMap Map<String, String> options, @Body OfferEventRequestBody offerEventRequestBody);

    /**
     * Deleting and fetching payment methods both POST a BaseRequestBody under
     * payments/v1/paymentMethod, and only fetching returns card data, as a SavedCardDataWrapper.
     */
    @POST("payments/v1/paymentMethod/delete")
    Observable<BaseResponse> deletePaymentMethod(@QueryMap Map<String, String> options, @Body BaseRequestBody baseRequestBody);

    @POST("payments/v1/load/wallet")
    Observable<BaseResponse> addFundsToDigitalAccount(@QueryMap Map<String, String> options, @Body AddFundToDigitalAccountRequestBody addFundToDigitalAccountRequestBody);

    @POST("payments/v1/paymentMethod/get")
    Observable<SavedCardDataWrapper> getPaymentMethod(@QueryMap Map<String, String> options, @Body BaseRequestBody baseRequestBody);

    @POST("CustomerServices/rest/autoReload/save")
    Observable<BaseResponse> saveAutoReloadSettingsRequest(@QueryMap Map<String, String> options, @Body SaveAutoReloadSettingsRequestBody saveAutoReloadSettingsRequestBody);

    @POST("CustomerServices/rest/donate/dtfa")
    Observable<BaseResponse> sendDtfaDonation(@QueryMap Map<String, String> options, @Body DtfaDonationRequestBody dtfaDonationRequestBody);

    /**
     * This POST combines a path segment, query options and a body. The promo code fills
     * {promoCode}, while the RedeemOffersRequestBody type also used for redemption is serialized
     * as the body.
     */
    @POST("menu/offers/{promoCode}")
    Observable<RewardOfferResponse> getOfferRewardItems(@Path("promoCode") String promoCode, @QueryMap Map<String, String> options, @Body RedeemOffersRequestBody offersRequestBody);
}
