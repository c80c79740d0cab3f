/*
 * Builds and sends the customer-account requests (bootstrap, sign-up, email and social login,
 * logout, password and passcode changes, profile reads and edits, transaction history, push
 * registration, code redemption and offer claims) against one fixed customer-services base URL.
 * Each method gets a Retrofit instance from the inherited base-manager helpers and creates a
 * CustomerApis proxy. It fills a request body with the session token and device id read from the
 * network security manager, then sends it with the shared base query map. Most void methods
 * subscribe on the I/O scheduler, run the caller's Consumer there as a side effect, and then
 * deliver to the caller's Observer on the Android main thread; the methods that return an
 * Observable leave subscribing to the caller. Sign-up and the login methods first wait for an
 * asynchronous Retrofit callback and only then build their request.
 */
package com.evretro.mobile.network.retrofit.managers;

import com.evretro.mobile.BuildConfig;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.model.BaseResponse;
import com.evretro.mobile.model.customer.Auth;
import com.evretro.mobile.model.customer.BootstrapProfile;
import com.evretro.mobile.model.customer.TransactionsHistoryListWrapper;
import com.evretro.mobile.model.customer.UserGoogleProfile;
import com.evretro.mobile.model.customer.UserProfile;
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
import com.evretro.mobile.network.retrofit.apis.CustomerApis;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.HttpUrl;

import retrofit2.Retrofit;

/**
 * All members are static and the class holds no instance state. Every request reads the token and
 * device id fresh from getNetworkSecurityManager(), so the values sent are whatever that manager
 * holds at the moment the body is built.
 */
public class CustomerApiManager extends BaseApiManager {

    /**
     * Provider codes that createSocialProfile matches its socialType against; any other int
     * matches no case and sends nothing.
     */
    public static final int FACEBOOK_LOGIN = 1;
    public static final int GOOGLE_LOGIN = 2;
    public static final int AMAZON_LOGIN = 3;
    /**
     * Pattern for the loyalty-terms acceptance time in updateProfile: date and time followed by a
     * numeric zone offset with no colon, such as -0500. Because the SimpleDateFormat is built from
     * the pattern alone, it uses the device's default locale and time zone.
     */
    private static final String DATE_MONTH_YEAR_TIME_FORMATTER = "yyyy-MM-dd'T'HH:mm:ssZZZ";

    /**
     * Fetches the bootstrap profile. It is the only method here that uses the Retrofit variant
     * with network caching, and it sends no token or device id, only the base query map.
     */
    public static void getBootstrapProfile(final Consumer<BootstrapProfile> bootstrapProfileConsumer,
            final Observer<BootstrapProfile> bootstrapProfileObserver) {
        // A new CustomerApis proxy is created on every call; this class caches neither the
        // Retrofit instance nor the proxy.
        getRetrofitForUrlWithNwCaching(BuildConfig.BACKEND_URL).create(CustomerApis.class)
                .getBootstrapProfile(getBaseQueryMap()).subscribeOn(Schedulers.io())
                .doOnNext(bootstrapProfileConsumer)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(bootstrapProfileObserver);
    }

    /**
     * Sends the old and new password together in one body, along with the current session token
     * and device id, so the change is tied to the session currently held.
     */
    public static void changePassword(final String mOldPassword, final String mNewPassword,
            final Consumer<BaseResponse> baseResponseConsumer, final Observer<BaseResponse> baseResponseObserver) {
        CustomerApis customerApis = getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL)
                .create(CustomerApis.class);
        ChangePasswordRequestBody changePasswordRequestBody = new ChangePasswordRequestBody();
        changePasswordRequestBody.setOldPassword(mOldPassword);
        changePasswordRequestBody.setNewPassword(mNewPassword);
        changePasswordRequestBody.setAuthToken(getNetworkSecurityManager().getSessionToken());
        changePasswordRequestBody.setDeviceId(getNetworkSecurityManager().getDeviceId());
        // The operator order matters. subscribeOn moves the call off the caller's thread, and
        // doOnNext sits before observeOn, so the consumer runs on the I/O thread. observeOn then
        // hands the same item to the observer on the main thread, so only the observer may touch
        // the UI.
        customerApis.changePassword(getBaseQueryMap(), changePasswordRequestBody).subscribeOn(Schedulers.io())
                .doOnNext(baseResponseConsumer)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(baseResponseObserver);
    }

    /**
     * The email is sent in the login field; the session token and device id are still attached,
     * exactly as getSessionToken and getDeviceId return them at call time.
     */
    public static void resetPassword(final String email, final Consumer<BaseResponse> baseResponseConsumer,
            final Observer<BaseResponse> baseResponseObserver) {
        CustomerApis customerApis = getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL)
                .create(CustomerApis.class);
        ResetPasswordRequestBody resetPasswordRequestBody = new ResetPasswordRequestBody();
        resetPasswordRequestBody.setLogin(email);
        resetPasswordRequestBody.setAuthToken(getNetworkSecurityManager().getSessionToken());
        resetPasswordRequestBody.setDeviceId(getNetworkSecurityManager().getDeviceId());
        customerApis.resetPassword(getBaseQueryMap(), resetPasswordRequestBody).subscribeOn(Schedulers.io())
                .doOnNext(baseResponseConsumer)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(baseResponseObserver);
    }

    /**
     * Creates an email account. The Retrofit instance arrives through an asynchronous callback, so
     * the body is built and the request sent only inside onCompletionSuccess. No session token is
     * set on this body.
     */
    public static void createProfile(final UserProfile userProfile, final String password, final String vaMemberId,
            final boolean isTermsAccepted, final Consumer<UserProfileWrapper> userProfileWrapperConsumer,
            final Observer<UserProfileWrapper> userProfileWrapperObserver) {
        getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL,
                new CoreBaseResponseListener<Retrofit>() {
                    @Override
                    public void onCompletionSuccess(final Retrofit apiResponse) {
                        CustomerApis customerApis = apiResponse.create(CustomerApis.class);
                        CreateProfileRequestBody createProfileRequestBody = new CreateProfileRequestBody();
                        createProfileRequestBody.setFirstName(userProfile.getFirstName());
                        createProfileRequestBody.setLastName(userProfile.getLastName());
                        createProfileRequestBody.setLogin(userProfile.getLogin());
                        createProfileRequestBody.setPostal(userProfile.getPostal());
                        createProfileRequestBody.setPassword(password);
                        //passing empty vamemberId , if user is not a valuecard user.
                        if (!TextUtils.isEmpty(vaMemberId)) {
                            createProfileRequestBody.setVaMemberId(vaMemberId);
                        } else {
                            createProfileRequestBody.setVaMemberId("");
                        }

                        // Booleans go out as the strings "true" or "false"; for example,
                        // getOptIn() returning false sends "false".
                        createProfileRequestBody.setOptIn(userProfile.getOptIn() ? "true" : "false");

                        // Terms acceptance comes from the isTermsAccepted parameter here, whereas
                        // createSocialProfile reads it from userProfile.getTerms().
                        createProfileRequestBody.setTerms(isTermsAccepted ? "true" : "false");
                        createProfileRequestBody.setLang(userProfile.getLang());
                        createProfileRequestBody.setCntry(userProfile.getCntry());
                        createProfileRequestBody.setCurrency(userProfile.getCurrency());
                        createProfileRequestBody.setBirthdate(userProfile.getBirthdate());
                        createProfileRequestBody.setDeviceId(getNetworkSecurityManager().getDeviceId());
                        // Every new email account is flagged as a loyalty profile, and no
                        // parameter changes that.
                        createProfileRequestBody.setLoyaltyProfile("true");
                        // This subscription runs on whichever thread delivers onCompletionSuccess,
                        // but subscribeOn still moves the network call onto the I/O scheduler.
                        customerApis.createProfile(getBaseQueryMap(), createProfileRequestBody)
                                .subscribeOn(Schedulers.io())
                                .doOnNext(userProfileWrapperConsumer)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(userProfileWrapperObserver);
                    }

                    // When no Retrofit instance is obtained, nothing is built or sent and the
                    // consumer is not called; the observer receives the error message as an error.
                    @Override
                    public void onCompletionFailure(final String errorMessage) {
                        Observable.<UserProfileWrapper>error(new Exception(errorMessage))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(userProfileWrapperObserver);
                    }
                });
    }

    /**
     * Builds the body from the whole profile through the UpdateProfileRequestBody constructor,
     * then sets the token, device id and currency on top of it.
     */
    public static void updateProfile(final UserProfile userProfile, final boolean isLoyaltyAccepted,
            final Consumer<BaseResponse> baseResponseConsumer, final Observer<BaseResponse> baseResponseObserver) {
        CustomerApis customerApis = getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL)
                .create(CustomerApis.class);

        UpdateProfileRequestBody updateProfileRequestBody = new UpdateProfileRequestBody(userProfile);
        updateProfileRequestBody.setAuthToken(getNetworkSecurityManager().getSessionToken());
        updateProfileRequestBody.setDeviceId(getNetworkSecurityManager().getDeviceId());
        updateProfileRequestBody.setCurrency(userProfile.getCurrency());

        // Accepting loyalty stamps the current device time in DATE_MONTH_YEAR_TIME_FORMATTER.
        // Declining sends "false" and sets no acceptance time on this body.
        if (isLoyaltyAccepted) {
            updateProfileRequestBody.setLoyaltyProfile("true");
            updateProfileRequestBody.setTermsAcceptDateLoyalty(new SimpleDateFormat(
                    DATE_MONTH_YEAR_TIME_FORMATTER).format(new Date()));
        } else {
            updateProfileRequestBody.setLoyaltyProfile("false");
        }
        // The terms value comes from the profile itself, passed through unchanged.
        updateProfileRequestBody.setTerms(userProfile.getTerms());
        customerApis.updateProfile(getBaseQueryMap(), updateProfileRequestBody).subscribeOn(Schedulers.io())
                .doOnNext(baseResponseConsumer)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(baseResponseObserver);
    }

    /**
     * Creates an account linked to a social login. The provider's accessToken is placed in the
     * authToken field, and socialType selects the endpoint by matching FACEBOOK_LOGIN,
     * GOOGLE_LOGIN or AMAZON_LOGIN.
     */
    public static void createSocialProfile(final String accessToken, final UserProfile userProfile,
            final int socialType, final Consumer<UserProfileWrapper> userProfileWrapperConsumer,
            final Observer<UserProfileWrapper> userProfileWrapperObserver) {

        getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL,
                new CoreBaseResponseListener<Retrofit>() {
                    @Override
                    public void onCompletionSuccess(final Retrofit apiResponse) {
                        CustomerApis customerApis = apiResponse.create(CustomerApis.class);
                        CreateSocialProfileRequestBody createProfileRequestBody
                                = new CreateSocialProfileRequestBody();
                        // Unlike createProfile, this method sends no password and reads terms
                        // acceptance from the profile.
                        createProfileRequestBody.setOptIn(userProfile.getOptIn() ? "true" : "false");
                        createProfileRequestBody.setTerms(userProfile.getTerms() ? "true" : "false");
                        createProfileRequestBody.setLoyaltyProfile("true");
                        createProfileRequestBody.setLang(userProfile.getLang());
                        createProfileRequestBody.setCntry(userProfile.getCntry());
                        createProfileRequestBody.setCurrency(userProfile.getCurrency());
                        createProfileRequestBody.setPostal(userProfile.getPostal());
                        createProfileRequestBody.setDeviceId(getNetworkSecurityManager().getDeviceId());
                        createProfileRequestBody.setAuthToken(accessToken);
                        createProfileRequestBody.setBirthdate(userProfile.getBirthdate());

                        //passing empty vamemberId , if user is not a valuecard user.
                        if (!TextUtils.isEmpty(userProfile.getVAMemberId())) {
                            createProfileRequestBody.setVaMemberId(userProfile.getVAMemberId());
                        } else {
                            createProfileRequestBody.setVaMemberId("");
                        }

                        // Stays null for an unrecognised socialType. For example, 4 falls to the
                        // default branch, the null check below skips subscribing, and neither
                        // callback ever fires.
                        Observable<UserProfileWrapper> createSocialProfileObservable = null;
                        switch (socialType) {
                            case FACEBOOK_LOGIN:
                                createSocialProfileObservable = customerApis.createFacebookSocialProfile(
                                        getBaseQueryMap(), createProfileRequestBody);
                                break;
                            case GOOGLE_LOGIN:
                                createSocialProfileObservable = customerApis.createGoogleSocialProfile(
                                        getBaseQueryMap(), createProfileRequestBody);
                                break;
                            case AMAZON_LOGIN:
                                createSocialProfileObservable = customerApis.createAmazonSocialProfile(
                                        getBaseQueryMap(), createProfileRequestBody);
                                break;
                            default:
                                break;
                        }
                        // This guard turns an unknown provider into a no-op instead of subscribing
                        // to a null Observable.
                        if (null != createSocialProfileObservable) {
                            createSocialProfileObservable.subscribeOn(Schedulers.io())
                                    .doOnNext(userProfileWrapperConsumer)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(userProfileWrapperObserver);
                        }
                    }

                    // As in createProfile, a failure to get the Retrofit instance is passed to the
                    // observer as an error.
                    @Override
                    public void onCompletionFailure(final String errorMessage) {
                        Observable.<UserProfileWrapper>error(new Exception(errorMessage))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(userProfileWrapperObserver);
                    }
                });
    }

    /**
     * Loads the full profile through getProfileObservable and adds the usual split: the consumer
     * runs on the I/O thread and the observer on the main thread.
     */
    public static void getProfile(final Consumer<UserProfileWrapper> userProfileWrapperConsumer,
            final Observer<UserProfileWrapper> userProfileWrapperObserver) {
        getProfileObservable(HttpUrl.parse(BuildConfig.BACKEND_URL)).subscribeOn(Schedulers.io())
                .doOnNext(userProfileWrapperConsumer).observeOn(AndroidSchedulers.mainThread())
                .subscribe(userProfileWrapperObserver);
    }

    /**
     * Package-level helper that returns the profile Observable with no schedulers applied, so
     * other code in the package can use another base URL and choose its own threads. Nothing is
     * sent until something subscribes, but the token and device id are read now, when this method
     * runs.
     */
    static Observable<UserProfileWrapper> getProfileObservable(HttpUrl apiBaseUrl) {
        CustomerApis customerApis = getRetrofitForUrlWithoutNwCaching(apiBaseUrl)
                .create(CustomerApis.class);
        BaseRequestBody baseRequestBody = new BaseRequestBody();
        baseRequestBody.setAuthToken(getNetworkSecurityManager().getSessionToken());
        baseRequestBody.setDeviceId(getNetworkSecurityManager().getDeviceId());
        return customerApis.getProfile(getBaseQueryMap(), baseRequestBody);
    }

    /**
     * Uses the same token and device id body as getProfile but asks for the summary endpoint, and
     * subscribes immediately.
     */
    public static void getProfileSummary(final Consumer<UserProfileSummary> userProfileSummaryConsumer,
            final Observer<UserProfileSummary> userProfileSummaryObserver) {
        CustomerApis customerApis = getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL)
                .create(CustomerApis.class);
        BaseRequestBody baseRequestBody = new BaseRequestBody();
        baseRequestBody.setAuthToken(getNetworkSecurityManager().getSessionToken());
        baseRequestBody.setDeviceId(getNetworkSecurityManager().getDeviceId());
        customerApis.getProfileSummary(getBaseQueryMap(), baseRequestBody).subscribeOn(Schedulers.io())
                .doOnNext(userProfileSummaryConsumer)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(userProfileSummaryObserver);
    }

    /**
     * Email login. The credentials travel in an Auth object instead of a BaseRequestBody, and no
     * session token is attached.
     */
    public static void loginWithEmail(final String email, final String password,
            final Consumer<UserProfileWrapper> userProfileWrapperConsumer,
            final Observer<UserProfileWrapper> userProfileWrapperObserver) {
        getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL,
                new CoreBaseResponseListener<Retrofit>() {
                    @Override
                    public void onCompletionSuccess(final Retrofit apiResponse) {
                        CustomerApis customerApis = apiResponse.create(CustomerApis.class);
                        // The Auth constructor receives device id, email and password in that
                        // order.
                        Auth authData = new Auth(getNetworkSecurityManager().getDeviceId(), email,
                                password);
                        customerApis.loginWithEmail(getBaseQueryMap(), authData)
                                .subscribeOn(Schedulers.io())
                                .doOnNext(userProfileWrapperConsumer)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(userProfileWrapperObserver);
                    }

                    @Override
                    public void onCompletionFailure(final String errorMessage) {
                        Observable.<UserProfileWrapper>error(new Exception(errorMessage))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(userProfileWrapperObserver);
                    }
                });
    }

    /**
     * Facebook login with the provider token carried in authToken. It is the only login method
     * whose Retrofit-setup failure is reported to analytics.
     */
    public static void loginWithFacebook(final String authToken,
            final Consumer<UserProfileWrapper> userProfileWrapperConsumer,
            final Observer<UserProfileWrapper> userProfileWrapperObserver) {
        getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL,
                new CoreBaseResponseListener<Retrofit>() {
                    @Override
                    public void onCompletionSuccess(final Retrofit apiResponse) {
                        CustomerApis customerApis = apiResponse.create(CustomerApis.class);
                        BaseRequestBody authData = new BaseRequestBody();
                        authData.setAuthToken(authToken);
                        authData.setDeviceId(getNetworkSecurityManager().getDeviceId());
                        customerApis.loginWithFacebook(getBaseQueryMap(), authData)
                                .subscribeOn(Schedulers.io())
                                .doOnNext(userProfileWrapperConsumer)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(userProfileWrapperObserver);
                    }

                    @Override
                    public void onCompletionFailure(final String errorMessage) {
                        // Failure goes to analytics under the "login" tag, with the same message
                        // filling three text fields. The observer is still not called on this
                        // path.
                        CoreConfig.buildAnalyticsCore().trackErrorModelEvent("error", errorMessage,
                                false, errorMessage, errorMessage, "login");
                    }
                });
    }

    /**
     * Identical to loginWithFacebook apart from the endpoint; a Retrofit-setup failure is passed
     * to the observer as an error.
     */
    public static void loginWithGoogle(final String authToken,
            final Consumer<UserProfileWrapper> userProfileWrapperConsumer,
            final Observer<UserProfileWrapper> userProfileWrapperObserver) {
        getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL,
                new CoreBaseResponseListener<Retrofit>() {
                    @Override
                    public void onCompletionSuccess(final Retrofit apiResponse) {
                        CustomerApis customerApis = apiResponse.create(CustomerApis.class);
                        BaseRequestBody authData = new BaseRequestBody();
                        authData.setAuthToken(authToken);
                        authData.setDeviceId(getNetworkSecurityManager().getDeviceId());
                        customerApis.loginWithGoogle(getBaseQueryMap(), authData).subscribeOn(Schedulers.io())
                                .doOnNext(userProfileWrapperConsumer)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(userProfileWrapperObserver);
                    }

                    @Override
                    public void onCompletionFailure(final String errorMessage) {
                        Observable.<UserProfileWrapper>error(new Exception(errorMessage))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(userProfileWrapperObserver);
                    }
                });
    }

    /**
     * Login for the AMAZON_LOGIN provider, with the same body shape and threading as the other
     * social logins.
     */
    public static void loginWithAmazon(final String authToken,
            final Consumer<UserProfileWrapper> userProfileWrapperConsumer,
            final Observer<UserProfileWrapper> userProfileWrapperObserver) {
        getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL,
                new CoreBaseResponseListener<Retrofit>() {
                    @Override
                    public void onCompletionSuccess(final Retrofit apiResponse) {
                        CustomerApis customerApis = apiResponse.create(CustomerApis.class);
                        BaseRequestBody authData = new BaseRequestBody();
                        authData.setAuthToken(authToken);
                        authData.setDeviceId(getNetworkSecurityManager().getDeviceId());
                        customerApis.loginWithAmazon(getBaseQueryMap(), authData).subscribeOn(Schedulers.io())
                                .doOnNext(userProfileWrapperConsumer)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(userProfileWrapperObserver);
                    }

                    @Override
                    public void onCompletionFailure(final String errorMessage) {
                        Observable.<UserProfileWrapper>error(new Exception(errorMessage))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(userProfileWrapperObserver);
                    }
                });
    }

    /**
     * Ends the session on the server using the current token. It leaves the locally held token in
     * place, because clearing that is done separately by localLogout.
     */
    public static void logoutUser(final Consumer<BaseResponse> baseResponseConsumer,
            final Observer<BaseResponse> baseResponseObserver) {
        CustomerApis customerApis = getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL)
                .create(CustomerApis.class);
        BaseRequestBody customerLogoutRequestBody = new BaseRequestBody();
        customerLogoutRequestBody.setAuthToken(getNetworkSecurityManager().getSessionToken());
        customerLogoutRequestBody.setDeviceId(getNetworkSecurityManager().getDeviceId());
        customerApis.logoutUser(getBaseQueryMap(), customerLogoutRequestBody).subscribeOn(Schedulers.io())
                .doOnNext(baseResponseConsumer)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(baseResponseObserver);
    }

    /**
     * Clears only the locally held session token and sends no request. logoutUser reads the token
     * as soon as it is called, so if this runs first, logoutUser sends whatever getSessionToken
     * returns after clearing.
     */
    public static void localLogout() {
        getNetworkSecurityManager().clearSessionToken();
    }

    /**
     * Sets a passcode, using the same PasscodeRequestBody shape that removePasscode and
     * verifyPasscode use.
     */
    public static void createNewPasscode(final String mNewPasscode, final Consumer<BaseResponse> baseResponseConsumer,
            final Observer<BaseResponse> baseResponseObserver) {
        CustomerApis customerApis = getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL)
                .create(CustomerApis.class);
        PasscodeRequestBody passcodeAuth = new PasscodeRequestBody();
        passcodeAuth.setPasscode(mNewPasscode);
        passcodeAuth.setAuthToken(getNetworkSecurityManager().getSessionToken());
        passcodeAuth.setDeviceId(getNetworkSecurityManager().getDeviceId());
        customerApis.createNewPasscode(getBaseQueryMap(), passcodeAuth)
                .subscribeOn(Schedulers.io())
                .doOnNext(baseResponseConsumer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponseObserver);
    }

    /**
     * Carries both the old and the new passcode in one body.
     */
    public static void updatePasscode(final String mOldPasscode, final String mNewPasscode,
            final Consumer<BaseResponse> baseResponseConsumer, final Observer<BaseResponse> baseResponseObserver) {
        CustomerApis customerApis = getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL)
                .create(CustomerApis.class);
        PasscodeUpdateRequestBody passcodeAuth = new PasscodeUpdateRequestBody();
        passcodeAuth.setOldPasscode(mOldPasscode);
        passcodeAuth.setPasscode(mNewPasscode);
        passcodeAuth.setAuthToken(getNetworkSecurityManager().getSessionToken());
        passcodeAuth.setDeviceId(getNetworkSecurityManager().getDeviceId());
        customerApis.updatePasscode(getBaseQueryMap(), passcodeAuth).subscribeOn(Schedulers.io())
                .doOnNext(baseResponseConsumer)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(baseResponseObserver);
    }

    /**
     * Sends the current passcode in the same body shape as verifyPasscode, but to the removal
     * endpoint.
     */
    public static void removePasscode(final String mPasscode, final Consumer<BaseResponse> baseResponseConsumer,
            final Observer<BaseResponse> baseResponseObserver) {
        CustomerApis customerApis = getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL)
                .create(CustomerApis.class);
        PasscodeRequestBody passcodeAuth = new PasscodeRequestBody();
        passcodeAuth.setPasscode(mPasscode);
        passcodeAuth.setAuthToken(getNetworkSecurityManager().getSessionToken());
        passcodeAuth.setDeviceId(getNetworkSecurityManager().getDeviceId());
        customerApis.removePasscode(getBaseQueryMap(), passcodeAuth).subscribeOn(Schedulers.io())
                .doOnNext(baseResponseConsumer)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(baseResponseObserver);
    }

    /**
     * The outcome exists only in the returned BaseResponse; this method keeps no state of its own.
     */
    public static void verifyPasscode(final String mPasscode, final Consumer<BaseResponse> baseResponseConsumer,
            final Observer<BaseResponse> baseResponseObserver) {
        CustomerApis customerApis = getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL)
                .create(CustomerApis.class);
        PasscodeRequestBody passcodeAuth = new PasscodeRequestBody();
        passcodeAuth.setPasscode(mPasscode);
        passcodeAuth.setAuthToken(getNetworkSecurityManager().getSessionToken());
        passcodeAuth.setDeviceId(getNetworkSecurityManager().getDeviceId());
        customerApis.verifyPasscode(getBaseQueryMap(), passcodeAuth).subscribeOn(Schedulers.io())
                .doOnNext(baseResponseConsumer)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(baseResponseObserver);
    }

    /**
     * Resets the passcode using the account password instead of the old passcode.
     */
    public static void resetPasscode(final String mPassword, final Consumer<BaseResponse> baseResponseConsumer,
            final Observer<BaseResponse> baseResponseObserver) {
        CustomerApis customerApis = getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL)
                .create(CustomerApis.class);
        PasscodeResetRequestBody passcodeResetAuth = new PasscodeResetRequestBody();
        passcodeResetAuth.setPassword(mPassword);
        passcodeResetAuth.setAuthToken(getNetworkSecurityManager().getSessionToken());
        passcodeResetAuth.setDeviceId(getNetworkSecurityManager().getDeviceId());
        customerApis.resetPasscode(getBaseQueryMap(), passcodeResetAuth).subscribeOn(Schedulers.io())
                .doOnNext(baseResponseConsumer)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(baseResponseObserver);
    }

    /**
     * Changes only the postal code, a narrower request than updateProfile.
     */
    public static void updatePostalCode(final String postalCode, final Consumer<BaseResponse> baseResponseConsumer,
            final Observer<BaseResponse> baseResponseObserver) {
        CustomerApis customerApis = getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL)
                .create(CustomerApis.class);
        UpdatePostalRequestBody updatePostalRequestBody = new UpdatePostalRequestBody();
        updatePostalRequestBody.setPostal(postalCode);
        updatePostalRequestBody.setAuthToken(getNetworkSecurityManager().getSessionToken());
        updatePostalRequestBody.setDeviceId(getNetworkSecurityManager().getDeviceId());
        customerApis.updatePostalCode(getBaseQueryMap(), updatePostalRequestBody).subscribeOn(Schedulers.io())
                .doOnNext(baseResponseConsumer)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(baseResponseObserver);
    }

    /**
     * startIndex becomes the offset and numberOfItems the limit, so 20 and 10 ask for up to 10
     * entries starting at offset 20. Neither value is checked here; zero or negative values are
     * passed through as given.
     */
    public static void getTransactionHistory(final int startIndex, final int numberOfItems,
            final Consumer<TransactionsHistoryListWrapper> transactionsHistoryListWrapperConsumer,
            final Observer<TransactionsHistoryListWrapper> transactionsHistoryListWrapperObserver) {
        CustomerApis customerApis = getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL)
                .create(CustomerApis.class);
        TransactionHistoryRequestBody transactionHistoryRequestBody = new TransactionHistoryRequestBody();
        transactionHistoryRequestBody.setOffset(startIndex);
        transactionHistoryRequestBody.setLimit(numberOfItems);
        transactionHistoryRequestBody.setAuthToken(getNetworkSecurityManager().getSessionToken());
        transactionHistoryRequestBody.setDeviceId(getNetworkSecurityManager().getDeviceId());
        customerApis.getTransactionHistory(getBaseQueryMap(), transactionHistoryRequestBody)
                .subscribeOn(Schedulers.io())
                .doOnNext(transactionsHistoryListWrapperConsumer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(transactionsHistoryListWrapperObserver);
    }

    /**
     * Registers the push registration id as this device's channel. The body holds only the device
     * id, the fixed OS type "Android" and the channel, with no session token.
     */
    public static void registerNotificationChannel(final String registrationId,
            final Consumer<BaseResponse> baseResponseConsumer, final Observer<BaseResponse> baseResponseObserver) {

        CustomerApis customerApis = getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL)
                .create(CustomerApis.class);
        RegisterNotificationChannelRequestBody registerNotificationChannelRequestBody =
                new RegisterNotificationChannelRequestBody();
        registerNotificationChannelRequestBody.setDeviceId(getNetworkSecurityManager().getDeviceId());
        registerNotificationChannelRequestBody.setOsType("Android");
        registerNotificationChannelRequestBody.setChannel(registrationId);
        customerApis.registerNotificationChannel(getBaseQueryMap(),
                registerNotificationChannelRequestBody).subscribeOn(Schedulers.io())
                .doOnNext(baseResponseConsumer)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(baseResponseObserver);
    }

    /**
     * Convenience overload bound to the fixed base URL. HttpUrl.get throws
     * IllegalArgumentException on a malformed URL, whereas HttpUrl.parse in getProfile returns
     * null. It applies the I/O and main-thread schedulers but does not subscribe, so nothing is
     * sent until the caller subscribes.
     */
    public static Observable<RedeemFPOCodeResponse> redeemFPOCode(String redemptionCode) {
        return redeemFPOCode(HttpUrl.get(BuildConfig.BACKEND_URL), redemptionCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Overload that takes a URL and applies no schedulers. The token and device id are read when
     * it is called, not when it is subscribed.
     */
    public static Observable<RedeemFPOCodeResponse> redeemFPOCode(HttpUrl url, String redemptionCode) {
        CustomerApis customerApis = getRetrofitForUrlWithoutNwCaching(url)
                .create(CustomerApis.class);
        RedeemFPOCodeRequestBody requestBody = new RedeemFPOCodeRequestBody();
        requestBody.setAuthToken(getNetworkSecurityManager().getSessionToken());
        requestBody.setDeviceId(getNetworkSecurityManager().getDeviceId());
        requestBody.setRedemptionCode(redemptionCode);
        return customerApis.redeemFPOCode(getBaseQueryMap(), requestBody);
    }

    /**
     * Calls the interface with a full Google userinfo address and the token prefixed by "Bearer ",
     * so token abc is sent as "Bearer abc". No app session token or device id is involved, and the
     * result arrives on the main thread once the caller subscribes.
     */
    public static Observable<UserGoogleProfile> getUserGoogleProfile(String authToken) {
        return getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL)
                .create(CustomerApis.class).getUserGoogleProfile("https://www.googleapis.com/oauth2/v2/userinfo",
                        "Bearer " + authToken).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Wraps the Facebook SDK's asynchronous "me" request in an Observable. Each subscription
     * builds and starts a new request, and a successful callback emits one UserProfile holding
     * only first and last name, then completes.
     */
    public static Observable<UserProfile> getUserFacebookProfile(AccessToken facebookAccessToken) {
        return Observable.create(emitter -> {
            final GraphRequest batchRequest =
                    GraphRequest.newMeRequest(facebookAccessToken,
                            (object, response) -> {
                                // When the callback gets no JSON object, the exception from the
                                // response's error is emitted through onError, so subscribers need
                                // an error handler.
                                if (null != object) {
                                    // optString does not throw when a field is missing, so a
                                    // partial Graph response still produces a profile.
                                    String firstName = object.optString("first_name");
                                    String lastName = object.optString("last_name");
                                    UserProfile userProfile = new UserProfile();
                                    userProfile.setFirstName(firstName);
                                    userProfile.setLastName(lastName);
                                    emitter.onNext(userProfile);
                                    emitter.onComplete();
                                } else {
                                    emitter.onError(response.getError().getException());
                                }
                            });
            Bundle parameters = new Bundle();
            // Limits the Graph response to the two fields read in the callback; reading another
            // field there means adding it to this list too.
            parameters.putString("fields", "first_name,last_name");
            batchRequest.setParameters(parameters);
            // executeAsync returns at once and emission happens later from the request callback.
            // No schedulers are applied here, so the caller chooses the delivery thread.
            batchRequest.executeAsync();
        });
    }

    /**
     * isQRCode decides which single field receives offerCode, so only one of qrCode or offerCode
     * is set. There is no Consumer step; the observer alone receives the ClaimOfferResponse on the
     * main thread.
     */
    public static void claimOffer(String offerCode, boolean isQRCode, Observer<ClaimOfferResponse> baseResponseObserver) {
        CustomerApis customerApis = getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL)
                .create(CustomerApis.class);
        ClaimOfferRequestBody requestBody =
                new ClaimOfferRequestBody();
        if (isQRCode) {
            requestBody.setQrCode(offerCode);
        } else {
            requestBody.setOfferCode(offerCode);
        }
        requestBody.setAuthToken(getNetworkSecurityManager().getSessionToken());
        requestBody.setDeviceId(getNetworkSecurityManager().getDeviceId());

        customerApis.claimOffer(
                getBaseQueryMap(), requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(baseResponseObserver);
    }

    /**
     * Deletes the account tied to the current session token. Like logoutUser, it leaves the
     * locally held token in place, so clearing it, for example through localLogout, is up to the
     * caller.
     */
    public static void deleteProfile(Observer<BaseResponse> baseResponseObserver) {
        CustomerApis customerApis = getRetrofitForUrlWithoutNwCaching(BuildConfig.BACKEND_URL)
                .create(CustomerApis.class);
        BaseRequestBody baseRequestBody =
                new BaseRequestBody();
        baseRequestBody.setAuthToken(getNetworkSecurityManager().getSessionToken());
        baseRequestBody.setDeviceId(getNetworkSecurityManager().getDeviceId());
        customerApis.deleteProfile(
                getBaseQueryMap(), baseRequestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(baseResponseObserver);
    }
}
