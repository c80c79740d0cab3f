/*
 * Declares the customer-account endpoints as a Retrofit service interface. The annotation on each
 * method gives the HTTP verb and path, and its parameters fill the query string, body, URL or
 * header. Every method returns an RxJava Observable, so the Retrofit instance that builds this
 * interface needs an RxJava 2 call adapter. No request is sent until a caller subscribes, and each
 * new subscription sends the request again. The paths have no leading slash, so they are appended
 * to the base URL's path rather than replacing it.
 */
package com.evretro.mobile.network.retrofit.apis;

import com.evretro.mobile.model.BaseResponse;
import com.evretro.mobile.model.customer.Auth;
import com.evretro.mobile.model.customer.BootstrapProfile;
import com.evretro.mobile.model.customer.TransactionsHistoryListWrapper;
import com.evretro.mobile.model.customer.UserGoogleProfile;
import com.evretro.mobile.model.customer.UserProfileSummary;
import com.evretro.mobile.model.customer.UserProfileWrapper;
import com.evretro.mobile.model.requests.BaseRequestBody;
import com.evretro.mobile.model.requests.customer.ChangePasswordRequestBody;
import com.evretro.mobile.model.requests.customer.ClaimOfferRequestBody;
import com.evretro.mobile.model.requests.customer.ClaimOfferResponse;
import com.evretro.mobile.model.requests.customer.CreateProfileRequestBody;
import com.evretro.mobile.model.requests.customer.CreateSocialProfileRequestBody;
import com.evretro.mobile.model.requests.customer.PasscodeRequestBody;
import com.evretro.mobile.model.requests.customer.PasscodeResetRequestBody;
import com.evretro.mobile.model.requests.customer.PasscodeUpdateRequestBody;
import com.evretro.mobile.model.requests.customer.RedeemFPOCodeRequestBody;
import com.evretro.mobile.model.requests.customer.RegisterNotificationChannelRequestBody;
import com.evretro.mobile.model.requests.customer.ResetPasswordRequestBody;
import com.evretro.mobile.model.requests.customer.TransactionHistoryRequestBody;
import com.evretro.mobile.model.requests.customer.UpdatePostalRequestBody;
import com.evretro.mobile.model.requests.customer.UpdateProfileRequestBody;
import com.evretro.mobile.model.responses.RedeemFPOCodeResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The suppressions only silence static-analysis rules, including the rule on repeated string
 * literals that the shared CustomerServices/rest prefix would trigger; they change nothing at
 * runtime.
 */
@SuppressWarnings({"squid:CallToDeprecatedMethod","squid:S1192"})
public interface CustomerApis {

    // Each @QueryMap entry becomes one query parameter, so an empty map adds none. A null map, key
    // or value makes Retrofit throw IllegalArgumentException when the request is built. A null
    // @Body is rejected the same way, so read-only calls like this one must still be given a
    // BaseRequestBody instance.
    @POST("CustomerServices/rest/getProfile")
    Observable<UserProfileWrapper> getProfile(@QueryMap Map<String, String> options, @Body BaseRequestBody stubRequestBody);

    @POST("CustomerServices/rest/profileSummary/unified")
    Observable<UserProfileSummary> getProfileSummary(@QueryMap Map<String, String> options, @Body BaseRequestBody stubRequestBody);

    @POST("CustomerServices/rest/transactionHistory/summary")
    Observable<TransactionsHistoryListWrapper> getTransactionHistory(@QueryMap Map<String, String> options, @Body TransactionHistoryRequestBody transactionHistoryRequestBody);

    // The trailing slash is part of the path and is sent exactly as written, so removing it
    // changes the URL the request goes to.
    @POST("CustomerServices/rest/createProfile/")
    Observable<UserProfileWrapper> createProfile(@QueryMap Map<String, String> options, @Body CreateProfileRequestBody createProfileRequestBody);

    // The three social sign-up methods take the same CreateSocialProfileRequestBody and differ
    // only in the provider suffix of the path.
    @POST("CustomerServices/rest/createProfile/amazon")
    Observable<UserProfileWrapper> createAmazonSocialProfile(@QueryMap Map<String, String> options, @Body CreateSocialProfileRequestBody createProfileRequestBody);

    @POST("CustomerServices/rest/createProfile/facebook")
    Observable<UserProfileWrapper> createFacebookSocialProfile(@QueryMap Map<String, String> options, @Body CreateSocialProfileRequestBody createProfileRequestBody);

    @POST("CustomerServices/rest/createProfile/google")
    Observable<UserProfileWrapper> createGoogleSocialProfile(@QueryMap Map<String, String> options, @Body CreateSocialProfileRequestBody createProfileRequestBody);

    @POST("CustomerServices/rest/updateProfile")
    Observable<BaseResponse> updateProfile(@QueryMap Map<String, String> options, @Body UpdateProfileRequestBody updateProfileRequestBody);

    @POST("CustomerServices/rest/updateProfilepostal")
    Observable<BaseResponse> updatePostalCode(@QueryMap Map<String, String> options, @Body UpdatePostalRequestBody updatePostalRequestBody);

    // The passcode endpoints share the passcode/ prefix. New, verify and remove reuse
    // PasscodeRequestBody, while update and reset each take their own body type, and all five
    // return a plain BaseResponse.
    @POST("CustomerServices/rest/passcode/new")
    Observable<BaseResponse> createNewPasscode(@QueryMap Map<String, String> options, @Body PasscodeRequestBody passcodeRequestBody);

    @POST("CustomerServices/rest/passcode/verify")
    Observable<BaseResponse> verifyPasscode(@QueryMap Map<String, String> options, @Body PasscodeRequestBody passcodeRequestBody);

    @POST("CustomerServices/rest/passcode/update")
    Observable<BaseResponse> updatePasscode(@QueryMap Map<String, String> options, @Body PasscodeUpdateRequestBody passcodeUpdateRequestBody);

    @POST("CustomerServices/rest/passcode/reset")
    Observable<BaseResponse> resetPasscode(@QueryMap Map<String, String> options, @Body PasscodeResetRequestBody passcodeResetRequestBody);

    @POST("CustomerServices/rest/passcode/remove")
    Observable<BaseResponse> removePasscode(@QueryMap Map<String, String> options, @Body PasscodeRequestBody passcodeRequestBody);

    @POST("CustomerServices/rest/resetPassword")
    Observable<BaseResponse> resetPassword(@QueryMap Map<String, String> options, @Body ResetPasswordRequestBody resetPasswordRequestBody);

    @POST("CustomerServices/rest/changePassword/change")
    Observable<BaseResponse> changePassword(@QueryMap Map<String, String> options, @Body ChangePasswordRequestBody changePasswordRequestBody);

    // Email login serializes the Auth object itself as the body, while the provider logins below
    // send a BaseRequestBody. All four logins return the same UserProfileWrapper type as profile
    // creation.
    @POST("CustomerServices/rest/login/")
    Observable<UserProfileWrapper> loginWithEmail(@QueryMap Map<String, String> options, @Body Auth auth);

    @POST("CustomerServices/rest/login/facebook")
    Observable<UserProfileWrapper> loginWithFacebook(@QueryMap Map<String, String> options, @Body BaseRequestBody userAuthRequestBody);

    @POST("CustomerServices/rest/login/amazon")
    Observable<UserProfileWrapper> loginWithAmazon(@QueryMap Map<String, String> options, @Body BaseRequestBody userAuthRequestBody);

    @POST("CustomerServices/rest/login/google")
    Observable<UserProfileWrapper> loginWithGoogle(@QueryMap Map<String, String> options, @Body BaseRequestBody userAuthRequestBody);

    @POST("CustomerServices/rest/logout")
    Observable<BaseResponse> logoutUser(@QueryMap Map<String, String> options, @Body BaseRequestBody logoutRequest);

    @POST("CustomerServices/rest/deleteProfile")
    Observable<BaseResponse> deleteProfile(@QueryMap Map<String, String> options, @Body BaseRequestBody stubRequestBody);

    @POST("CustomerServices/rest/giveAway/redemption")
    Observable<RedeemFPOCodeResponse> redeemFPOCode(@QueryMap Map<String, String> options, @Body RedeemFPOCodeRequestBody redeemFPOCodeRequestBody);

    @POST("CustomerServices/rest/offers/claim")
    Observable<ClaimOfferResponse> claimOffer(@QueryMap Map<String, String> options, @Body ClaimOfferRequestBody claimOfferRequestBody);

    // @Url replaces the relative path, and when the string is an absolute URL it also overrides
    // the base URL's host. The accessToken string goes into the Authorization header exactly as
    // passed, so any scheme prefix must already be part of it; a null value makes Retrofit omit
    // the header.
    @GET
    @SuppressWarnings("squid:CallToDeprecatedMethod")
    Observable<UserGoogleProfile> getUserGoogleProfile(@Url String url, @Header("Authorization") String accessToken);

    @POST("CustomerServices/rest/notification/registerChannel")
    Observable<BaseResponse> registerNotificationChannel(@QueryMap Map<String, String> options, @Body RegisterNotificationChannelRequestBody registerNotificationChannelRequestBody);

    // With @POST and no @Body, Retrofit sends an empty request body, so only the query options
    // carry data here.
    @POST("CustomerServices/rest/bootstrapProfile")
    Observable<BootstrapProfile> getBootstrapProfile(@QueryMap Map<String, String> options);
}
