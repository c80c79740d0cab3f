/*
 * Wraps the customer network calls in CustomerApiManager and turns each reply into callbacks on
 * the caller's listener. Every request follows one pattern: the Disposable goes to the listener in
 * onSubscribe. onNext chooses success or failure from isSuccessResponse. A transport error always
 * becomes the localized server_error text. On successful logins it stores the session token, both
 * JWTs and the current user through CustomerPersistence, and it resets first-time flags when the
 * vendor id changes. Logout and deleteUserData share doLocalLogout, which clears every local
 * store. Location saves notify a static list of change-location callbacks that all instances
 * share.
 */
package com.evretro.mobile.core.customer.customer;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.evretro.mobile.R;
import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseDisposableResponseListener;
import com.evretro.mobile.core.CoreBaseDisposableResponselessListener;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.concurrent.CoreExecutor;
import com.evretro.mobile.core.customer.loyalty.LoyaltyCore;
import com.evretro.mobile.core.deeplink.DeepLinkCore;
import com.evretro.mobile.core.deeplink.DeepLinkManager;
import com.evretro.mobile.core.order.order.OrderManager;
import com.evretro.mobile.core.util.JWTUtils;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.model.BaseResponse;
import com.evretro.mobile.model.customer.BootstrapProfile;
import com.evretro.mobile.model.customer.TransactionHistory;
import com.evretro.mobile.model.customer.TransactionsHistoryListWrapper;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.model.customer.UserGoogleProfile;
import com.evretro.mobile.model.customer.UserProfile;
import com.evretro.mobile.model.customer.UserProfileSummary;
import com.evretro.mobile.model.customer.UserProfileWrapper;
import com.evretro.mobile.model.responses.RedeemFPOCodeResponse;
import com.evretro.mobile.model.responses.VehicleDetailsResponse;
import com.evretro.mobile.network.model.EvretroLocationStatusData;
import com.evretro.mobile.network.retrofit.managers.CustomerApiManager;
import com.evretro.mobile.network.retrofit.managers.DigitalServicesApiManager;
import com.evretro.mobile.network.security.NetworkSecurityManager;
import com.evretro.mobile.persistence.EvretroDatabase;
import com.evretro.mobile.persistence.manager.customer.CustomerPersistence;
import com.evretro.mobile.persistence.manager.customer.OffersPersistence;
import com.evretro.mobile.persistence.manager.favorite.FavoriteMealPersistence;
import com.evretro.mobile.persistence.manager.location.LocationPersistence;
import com.evretro.mobile.persistence.manager.menu.ShoppingBagPersistence;
import com.evretro.mobile.persistence.manager.order.OrderPersistence;
import com.evretro.mobile.persistence.repository.CampaignInMemoryRepository;
import com.evretro.mobile.persistence.repository.HistoryRewardOrdersSharedPreferences;
import com.evretro.mobile.persistence.repository.OfferSharedPreferences;
import com.evretro.mobile.persistence.repository.util.EvretroSecurePreferences;
import com.evretro.mobile.presentation.fragment.RewardOnBoardingInitHomeFragment;
import com.evretro.mobile.presentation.fragment.RewardsOnboardingFragment;
import com.evretro.mobile.presentation.fragment.ScanOnboardingFragment;
import com.evretro.mobile.presentation.fragment.TermsAndConditionLoyaltyDialogFragment;
import com.evretro.mobile.presentation.fragment.TutorialFragment;
import com.evretro.mobile.presentation.fragment.account.NotificationFragment;
import com.evretro.mobile.presentation.model.AvailableCurrencies;
import com.evretro.mobile.presentation.model.EvretroLocation;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * Implementation of {@link CustomerCore}
 */

public class CustomerManager implements CustomerCore {

    // Various Social Logins Constants
    public static final String LOGIN_CREDENTIAL_ERROR = "1";
    /**
     * Login type codes stored on User and UserProfile through setLoginType and passed back through
     * LoginCallback. oAuthLogin only dispatches on FACEBOOK_LOGIN, GOOGLE_LOGIN and AMAZON_LOGIN,
     * while login always reports WENDY_LOGIN.
     */
    public static final int WENDY_LOGIN = 0;
    public static final int FACEBOOK_LOGIN = 1;
    public static final int GOOGLE_LOGIN = 2;
    public static final int AMAZON_LOGIN = 3;
    public static final String WENDY_LOGIN_STRING = "Email";
    public static final String FACEBOOK_LOGIN_STRING = "Facebook";
    public static final String GOOGLE_LOGIN_STRING = "Google";
    /**
     * Service status that oAuthLogin compares against a failed social login reply; on an exact
     * string match it calls onSocialAccountNotExist instead of onCompletionFailure.
     */
    public static final String SOCIAL_LOGIN_SERVICE_STATUS = "27";

    /**
     * Collaborators injected once in the constructor and never reassigned. mCustomerPersistence
     * holds the current user, current location, last vendor id and the stored credentials used for
     * fingerprint login.
     */
    private final CustomerPersistence mCustomerPersistence;
    private final ShoppingBagPersistence mShoppingBagPersistence;
    private final FavoriteMealPersistence mFavoriteMealPersistence;
    private final OrderPersistence mOrderPersistence;
    private final OffersPersistence mOffersPersistence;
    private final LocationPersistence mLocationPersistence;
    private final LoyaltyCore mLoyaltyCore;
    private final AnalyticsCore mAnalyticsCore;
    private final NetworkSecurityManager mNetworkSecurityManager;

    /**
     * Key in the default SharedPreferences. doLocalLogout writes the last vendor id under it, and
     * changeFlagBasedOnVendorId reads it at the next login to decide whether to reset first-time
     * flags.
     */
    private static final String VENDOR_ID = "vendor_id";
    /**
     * Static, so every CustomerManager instance shares it and a callback stays referenced until it
     * is unregistered. Being an ArrayList, it accepts the same callback twice; that callback is
     * then notified twice, and one remove drops only one occurrence.
     */
    private static final List<ChangeLocationCallback> sChangeLocationListeners = new ArrayList<>();

    /**
     * Only stores the references; nothing is checked for null, and every method below assumes all
     * collaborators are present.
     */
    public CustomerManager(CustomerPersistence customerPersistence, ShoppingBagPersistence shoppingBag,
                           FavoriteMealPersistence favoriteMealPersistence, OrderPersistence orderPersistence,
                           OffersPersistence offersPersistence, LocationPersistence locationPersistence,
                           LoyaltyCore loyaltyCore, AnalyticsCore analyticsCore, NetworkSecurityManager networkSecurityManager) {
        mCustomerPersistence = customerPersistence;
        mShoppingBagPersistence = shoppingBag;
        mFavoriteMealPersistence = favoriteMealPersistence;
        mOrderPersistence = orderPersistence;
        mOffersPersistence = offersPersistence;
        mLocationPersistence = locationPersistence;
        mLoyaltyCore = loyaltyCore;
        mAnalyticsCore = analyticsCore;
        mNetworkSecurityManager = networkSecurityManager;
    }

    /**
     * Retrieve a list of available currency option for a given country.
     *
     * @param defaultCountry Locale of the default country to use as base for the result.
     * @param listener       {@link CoreBaseDisposableResponseListener} for handling the result or error
     */
    @Override
    public void getAvailableCurrenciesForCountry(Locale defaultCountry, final CoreBaseDisposableResponseListener<AvailableCurrencies> listener) {
        // A null listener ends the call before any work, because this method has no side effect
        // other than reporting to the listener.
        if (listener == null) {
            return;
        }
        // NOTE: Currently the only currencies available for a given country are USD and CAD
        Map<Locale, Currency> currencyOptions = new HashMap<>();
        // Only two options exist. Currency.getInstance gives USD for Locale.US and CAD for
        // Locale.CANADA, and the map is keyed by those two locales.
        currencyOptions.put(Locale.US, Currency.getInstance(Locale.US));
        currencyOptions.put(Locale.CANADA, Currency.getInstance(Locale.CANADA));
        // Matching is by country code only, so the language of defaultCountry is ignored. For
        // example, Locale.CANADA_FRENCH (fr, CA) selects the Locale.CANADA entry, while Locale.UK
        // (GB) matches nothing.
        Map.Entry<Locale, Currency> defaultCurrencyOption = getDefaultCurrencyOptionForCountry(defaultCountry, currencyOptions);

        // No matching country, for example a user in GB, is reported as a failure with the generic
        // general_extreme_error_message text rather than a null result.
        if (defaultCurrencyOption == null) {
            listener.onCompletionFailure(getApplicationContext().getString(R.string.general_extreme_error_message));
        } else {
            // The result carries the requested locale, the chosen default entry and the full
            // option map, so the caller can offer the other currency as well.
            listener.onCompletionSuccess(new AvailableCurrencies(defaultCountry, defaultCurrencyOption, currencyOptions));
        }
    }

    /**
     * Retrieves the default Locale-Currency used for defining the products pricing for a given country.
     *
     * @param currencyOptions List of currency options from which to choose the right value.
     * @return A single {@link Locale} and {@link Currency} as an {@link java.util.Map.Entry} representing the default of a given country.
     */
    private Map.Entry<Locale, Currency> getDefaultCurrencyOptionForCountry(Locale defaultCountry, Map<Locale, Currency> currencyOptions) {
        // HashMap iteration order is unspecified. Here the two keys have distinct country codes,
        // so at most one entry can match and the order does not change the result.
        for (Map.Entry<Locale, Currency> currencyOption : currencyOptions.entrySet()) {
            if (currencyOption.getKey().getCountry().equals(defaultCountry.getCountry())) {
                return currencyOption;
            }
        }
        // Null means the country is not US or CA; getAvailableCurrenciesForCountry turns it into a
        // failure callback.
        return null;
    }

    /**
     * @param userInfo      the user profile data to create an account
     * @param password      the desired password
     * @param vaMemberId    the member id sent with the new profile
     * @param acceptedTerms whether the terms were accepted
     * @param listener      callback interface
     * @see CustomerCore#createProfile(UserProfile, String, String, boolean, CoreBaseDisposableResponseListener)
     */
    @Override
    public void createProfile(UserProfile userInfo, String password, String vaMemberId, boolean acceptedTerms, final CoreBaseDisposableResponseListener<Boolean> listener) {
        // The Consumer passed here does nothing; all handling happens in the Observer. Unlike
        // createSocialProfile, this path stores no token, JWT or user locally.
        CustomerApiManager.createProfile(userInfo, password, vaMemberId, acceptedTerms,
                new Consumer<UserProfileWrapper>() {
                    @Override
                    public void accept(UserProfileWrapper userProfileWrapper) throws Exception {

                    }

                }, new Observer<UserProfileWrapper>() {
                    // Forwarding the Disposable lets the caller cancel the request; the same
                    // forwarding is repeated in every Observer below.
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (listener != null) {
                            listener.onSubscribe(d);
                        }
                    }

                    @Override
                    public void onNext(UserProfileWrapper userProfileWrapper) {
                        if (listener != null) {
                            // Success is reported with the value false and nothing is persisted,
                            // so the caller must log in separately to get a session.
                            if (userProfileWrapper.isSuccessResponse()) {
                                listener.onCompletionSuccess(false);
                            } else {
                                // A rejected creation is reported to the listener and then logged
                                // to analytics, with the service message filling all four text
                                // slots and "app" as the source.
                                listener.onCompletionFailure(userProfileWrapper.getServiceMessage());
                                mAnalyticsCore.trackErrorModelEvent(
                                        userProfileWrapper.getServiceMessage(),
                                        userProfileWrapper.getServiceMessage(),
                                        false,
                                        userProfileWrapper.getServiceMessage(),
                                        userProfileWrapper.getServiceMessage(),
                                        "app"
                                );
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport errors get the localized server_error text and, unlike a
                        // service rejection, are not sent to analytics.
                        if (listener != null) {
                            listener.onCompletionFailure(getDefaultServerErrorMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        //Do nothing
                    }
                });
    }

    /**
     * @param accessToken the access token acquire through credential acquisition from a social credential provider
     * @param userData    user profile for the new profile
     * @param listener    callback interface
     * @see CustomerCore#createSocialProfile(String, UserProfile, int, CoreBaseDisposableResponseListener)
     */
    @Override
    public void createSocialProfile(String accessToken, UserProfile userData, final int loginType, final CoreBaseDisposableResponseListener<Boolean> listener) {
        // A successful social sign-up also creates the local session: the Observer stores the
        // token, JWTs and user, while the Consumer does nothing.
        CustomerApiManager.createSocialProfile(accessToken, userData, loginType,
                new Consumer<UserProfileWrapper>() {
                    @Override
                    public void accept(UserProfileWrapper userProfileWrapper) throws Exception {
                    }
                }, new Observer<UserProfileWrapper>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (listener != null) {
                            listener.onSubscribe(d);
                        }
                    }

                    @Override
                    public void onNext(UserProfileWrapper userProfileWrapper) {
                        if (listener != null) {
                            if (userProfileWrapper.isSuccessResponse()) {
                                // An empty User is the fallback when the reply has no data, so the
                                // login type and the no-password flag are still saved even then.
                                User loggedUser = new User();
                                if (userProfileWrapper.getData() != null) {
                                    loggedUser = userProfileWrapper.getData().asUser();
                                    // The session token and both JWTs are stored only when profile
                                    // data is present; with no data the saved user has no tokens
                                    // behind it.
                                    mNetworkSecurityManager.setSessionToken(userProfileWrapper.getData().getToken());
                                    JWTUtils.INSTANCE.saveAccessToken(userProfileWrapper.getData().getAccessJwt());
                                    JWTUtils.INSTANCE.saveIdentityToken(userProfileWrapper.getData().getIdentityJwt());
                                }
                                // The login type comes from the caller's argument, not from the
                                // server reply, so it must match the provider whose accessToken
                                // was sent.
                                loggedUser.setLoginType(loginType);
                                loggedUser.setHasPassword(false); //Social login doesn't have a password
                                mCustomerPersistence.saveCurrentUser(loggedUser);
                                listener.onCompletionSuccess(false);

                            } else {
                                // A rejected social sign-up only reaches the listener; no
                                // analytics event is recorded on this path.
                                listener.onCompletionFailure(userProfileWrapper.getServiceMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onCompletionFailure(getDefaultServerErrorMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        //Do nothing
                    }
                });
    }

    /**
     * @param listener callback interface
     * @see CustomerCore#getProfileSummary(CoreBaseDisposableResponseListener)
     */
    @Override
    public void getProfileSummary(final CoreBaseDisposableResponseListener<UserProfileSummary> listener) {
        CustomerApiManager.getProfileSummary(new Consumer<UserProfileSummary>() {
            @Override
            public void accept(UserProfileSummary userProfileSummary) throws Exception {
            }
        }, new Observer<UserProfileSummary>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (listener != null) {
                    listener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(UserProfileSummary userProfileSummary) {
                if (listener != null) {
                    if (userProfileSummary.isSuccessResponse()) {
                        // The stored user is loaded and updated only when the summary carries a
                        // profile. Its email is replaced by the profile's login value and saved
                        // back.
                        User loggedUser = mCustomerPersistence.loadCurrentUser();
                        if (userProfileSummary.getUserProfile() != null) {

                            loggedUser.setEmail(userProfileSummary.getUserProfile().getLogin());
                            mCustomerPersistence.saveCurrentUser(loggedUser);
                        }
                        // The summary reaches the listener even when it has no user profile, so
                        // callers must handle a missing profile themselves.
                        listener.onCompletionSuccess(userProfileSummary);
                    } else {
                        listener.onCompletionFailure(userProfileSummary.getServiceMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onCompletionFailure(getDefaultServerErrorMessage());
                }
            }

            @Override
            public void onComplete() {
                //Nothing to do
            }
        });
    }

    /**
     * @param listener callback interface
     * @see CustomerCore#getProfile(CoreBaseDisposableResponseListener)
     */
    @Override
    public void getProfile(final CoreBaseDisposableResponseListener<UserProfile> listener) {
        CustomerApiManager.getProfile(new Consumer<UserProfileWrapper>() {
            @Override
            public void accept(UserProfileWrapper userProfileWrapper) throws Exception {
            }
        }, new Observer<UserProfileWrapper>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (listener != null) {
                    listener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(UserProfileWrapper userProfileWrapper) {
                // If the user has logged out by the time the reply arrives, neither success nor
                // failure is called; the reply is dropped and the stored user is left untouched.
                if (listener != null && isUserLoggedIn()) {
                    if (userProfileWrapper.isSuccessResponse()) {
                        UserProfile userProfile = userProfileWrapper.getData();
                        // Five fields from the server profile overwrite the stored user: email
                        // taken from login, the loyalty flag, terms, birthday and dma. The other
                        // stored fields, such as login type and tokens, are kept.
                        User loggedUser = mCustomerPersistence.loadCurrentUser();
                        loggedUser.setEmail(userProfile.getLogin());
                        loggedUser.setHasLoyalty2020(userProfile.isHasLoyalty2020());
                        loggedUser.setTermsCondition(userProfile.getTerms());
                        loggedUser.setBirthday(userProfile.getBirthdate());
                        loggedUser.setDma(userProfile.getDma());
                        mCustomerPersistence.saveCurrentUser(loggedUser);
                        listener.onCompletionSuccess(userProfile);
                    } else {
                        listener.onCompletionFailure(userProfileWrapper.getServiceMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onCompletionFailure(getDefaultServerErrorMessage());
                }
            }

            @Override
            public void onComplete() {
                //Nothing to do
            }
        });
    }

    /**
     * Updates the postal code of a user
     *
     * @param postalCode the postal code to set
     * @param listener   callback interface
     * @see CustomerCore#updatePostalCode(String, CoreBaseDisposableResponselessListener)
     */
    @Override
    public void updatePostalCode(String postalCode, final CoreBaseDisposableResponselessListener listener) {
        // Plain pass-through: success or failure comes from isSuccessResponse, and nothing is
        // stored locally.
        CustomerApiManager.updatePostalCode(postalCode,
                new Consumer<BaseResponse>() {

                    @Override
                    public void accept(BaseResponse baseResponse) throws Exception {
                        //don't need to do anything
                    }
                }, new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (listener != null) {
                            listener.onSubscribe(d);
                        }
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if (listener != null) {
                            if (baseResponse.isSuccessResponse()) {
                                listener.onCompletionSuccess();
                            } else {
                                listener.onCompletionFailure(baseResponse.getServiceMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onCompletionFailure(getDefaultServerErrorMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Do nothing
                    }
                });
    }

    /**
     * Gives the first service message, or general_extreme_error_message when the list is null,
     * empty or starts with an empty string. For example, null gives the generic text, ["", "Bad
     * zip"] also gives the generic text because only index 0 is checked, and ["Bad zip"] gives
     * "Bad zip".
     */
    private String getFailureMessageOrDefault(List<String> serviceMessages) {
        String failureMessage = (serviceMessages == null || serviceMessages.isEmpty()) ? null : serviceMessages.get(0);

        if (TextUtils.isEmpty(failureMessage)) {
            failureMessage = getApplicationContext().getString(R.string.general_extreme_error_message);
        }

        return failureMessage;
    }

    /**
     * Updates the country and postal code of a user
     *
     * @param postalCode  the postal code to set
     * @param countryCode the country code to set
     * @param listener    callback interface
     * @see CustomerCore#updateCountryAndPostalCode(String, String, CoreBaseDisposableResponselessListener)
     */
    @Override
    public void updateCountryAndPostalCode(final String countryCode, final String postalCode, final CoreBaseDisposableResponselessListener listener) {
        // A read-modify-write in two requests: the current profile is fetched first, so the update
        // sends the full server profile with only country and postal changed. The listener sees
        // two onSubscribe calls, one per request.
        CustomerApiManager.getProfile(new Consumer<UserProfileWrapper>() {
            @Override
            public void accept(UserProfileWrapper userProfileWrapper) throws Exception {
            }
        }, new Observer<UserProfileWrapper>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (listener != null) {
                    listener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(UserProfileWrapper userProfileWrapper) {
                // On a fetch failure the listener gets the first service message or the generic
                // text. On success the listener is handed on even if null, because
                // updateProfileData does its own null checks.
                if (userProfileWrapper.isSuccessResponse()) {

                    // The password flag and login type come from the locally stored user and are
                    // copied onto the fetched profile before it is sent back.
                    boolean hasPassword = retrieveCurrentUser().getHasPassword();
                    int loginType = retrieveCurrentUser().getLoginType();
                    retrieveCurrentUser().setPostal(postalCode);
                    UserProfile userProfile = userProfileWrapper.getData();
                    userProfile.setCntry(countryCode);
                    userProfile.setPostal(postalCode);
                    userProfile.setHasPassword(hasPassword);
                    userProfile.setLoginType(loginType);
                    // The loyalty flag for the update is taken from the fetched profile, so this
                    // change keeps the account's existing loyalty status.
                    updateProfileData(userProfile, listener, userProfile.getIsLoyaltyProfile());
                } else {
                    if (listener != null) {
                        listener.onCompletionFailure(getFailureMessageOrDefault(userProfileWrapper.getServiceMessages()));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onCompletionFailure(getDefaultServerErrorMessage());
                }
            }

            @Override
            public void onComplete() {
                // Do nothing
            }
        });
    }

    /**
     * Used both directly and as the second step of updateCountryAndPostalCode and
     * updateUserProfile. The loyaltyPerson flag is passed to CustomerApiManager.updateProfile
     * unchanged.
     */
    @Override
    public void updateProfileData(final UserProfile userProfileData, final CoreBaseDisposableResponselessListener listener, boolean loyaltyPerson) {
        CustomerApiManager.updateProfile(userProfileData, loyaltyPerson, new Consumer<BaseResponse>() {
            @Override
            public void accept(BaseResponse baseResponse) throws Exception {
            }
        }, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (listener != null) {
                    listener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (listener != null) {
                    if (baseResponse.isSuccessResponse()) {
                        // After a successful save, the app's default country follows the profile's
                        // cntry, so a country change made here takes effect locally at once.
                        LocaleUtil.setDefaultCountryCode(userProfileData.getCntry(), false);
                        listener.onCompletionSuccess();
                    } else {
                        // The listener gets the first service message, or the generic text when
                        // there is none, while analytics receives getServiceMessage for every
                        // slot.
                        listener.onCompletionFailure(getFailureMessageOrDefault(baseResponse.getServiceMessages()));
                        mAnalyticsCore.trackErrorModelEvent(
                                baseResponse.getServiceMessage(),
                                baseResponse.getServiceMessage(),
                                false,
                                baseResponse.getServiceMessage(), baseResponse.getServiceMessage(),
                                "app");
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onCompletionFailure(getDefaultServerErrorMessage());
                }
            }

            @Override
            public void onComplete() {
                //Nothing to do
            }
        });
    }

    /**
     * @see CustomerCore#getBootstrapProfile(CoreBaseDisposableResponseListener)
     */
    @Override
    public void getBootstrapProfile(final CoreBaseDisposableResponseListener<BootstrapProfile> listener) {
        // Pass-through: a successful BootstrapProfile goes to the listener as is, and nothing is
        // persisted here.
        CustomerApiManager.getBootstrapProfile(new Consumer<BootstrapProfile>() {
            @Override
            public void accept(BootstrapProfile bootstrapProfile) throws Exception {
            }
        }, new Observer<BootstrapProfile>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (listener != null) {
                    listener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(BootstrapProfile bootstrapProfile) {
                if (listener != null) {
                    if (bootstrapProfile.isSuccessResponse()) {
                        listener.onCompletionSuccess(bootstrapProfile);
                    } else {
                        listener.onCompletionFailure(bootstrapProfile.getServiceMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onCompletionFailure(getDefaultServerErrorMessage());
                }
            }

            @Override
            public void onComplete() {
                //Nothing to do
            }
        });
    }

    /**
     * @param username username to log in
     * @param password password to log in
     * @param listener callback interface
     * @see CustomerCore#login(String, String, LoginCallback)
     */
    @Override
    public void login(final String username, String password, final LoginCallback listener) {
        // The Consumer is where email login persists its session; the Observer only decides which
        // LoginCallback method to call.
        CustomerApiManager.loginWithEmail(username, password, new Consumer<UserProfileWrapper>() {
                    @Override
                    public void accept(UserProfileWrapper userProfileWrapper) throws Exception {
                        // Runs only for a successful reply that has data. It stores the session
                        // token and both JWTs, marks the profile as WENDY_LOGIN with a password,
                        // saves it as the current User and sets the default country from cntry.
                        if (userProfileWrapper.isSuccessResponse() && userProfileWrapper.getData() != null) {
                            UserProfile userProfile = userProfileWrapper.getData();
                            mNetworkSecurityManager.setSessionToken(userProfileWrapper.getData().getToken());
                            JWTUtils.INSTANCE.saveAccessToken(userProfile.getAccessJwt());
                            JWTUtils.INSTANCE.saveIdentityToken(userProfile.getIdentityJwt());
                            userProfile.setLoginType(WENDY_LOGIN);
                            userProfile.setHasPassword(true);
                            mCustomerPersistence.saveCurrentUser(userProfile.asUser());
                            LocaleUtil.setDefaultCountryCode(userProfile.getCntry(), false);
                        }
                    }
                }, new Observer<UserProfileWrapper>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (listener != null) {
                            listener.onSubscribe(d);
                        }
                    }

                    @Override
                    public void onNext(UserProfileWrapper userProfileWrapper) {
                        // Cached tax and total from a previous order are cleared on every reply,
                        // whether it succeeds or fails and even when there is no listener.
                        clearPreviousTaxAndTotal();
                        if (listener != null) {

                            if (userProfileWrapper.isSuccessResponse()) {
                                //Check vendorID vs current data
                                changeFlagBasedOnVendorId(userProfileWrapper.getData().getVendorId());
                                // After a successful login, vehicle details are fetched before the
                                // login result is delivered. Both branches call
                                // onCompletionSuccess, so the caller waits for this request but
                                // the login never fails because of it.
                                DigitalServicesApiManager.Companion.getCurbsideVehicleDetails(new CoreBaseResponseListener<VehicleDetailsResponse>() {
                                    @Override
                                    public void onCompletionSuccess(VehicleDetailsResponse vehicleDetailsResponse) {
                                        //By storing in preference we can easily retrieve in different part of application
                                        // Very easily I can get color of the vehicle
                                        Gson gson = new Gson();
                                        // The whole response is stored as Gson JSON under
                                        // "VehicleTypeColorResponse" in the default
                                        // SharedPreferences. apply() writes it to disk
                                        // asynchronously, and the in-memory value is visible at
                                        // once.
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString(TermsAndConditionLoyaltyDialogFragment.VEHICLE_TYPE_COLOR_RESPONSE, gson.toJson(vehicleDetailsResponse)).apply();
                                        listener.onCompletionSuccess(WENDY_LOGIN, userProfileWrapper.getData());
                                    }

                                    @Override
                                    public void onCompletionFailure(String error) {
                                        //Get Vehicle Details API Failed, Still we will move forward
                                        listener.onCompletionSuccess(WENDY_LOGIN, userProfileWrapper.getData());
                                    }
                                });

                            } else if (userProfileWrapper.getServiceStatus().equals(LOGIN_CREDENTIAL_ERROR)) {
                                listener.onCredentialFailure(WENDY_LOGIN, userProfileWrapper.getServiceMessage());
                                // User has not entered a correct email password combination
                            } else {
                                listener.onCompletionFailure(WENDY_LOGIN, userProfileWrapper.getServiceMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            // A transport error reaches onCompletionFailure, not
                            // onCredentialFailure, with the generic server text, and clears
                            // nothing besides the tax and total.
                            listener.onCompletionFailure(WENDY_LOGIN, getDefaultServerErrorMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        //Nothing to do
                    }
                }

        );
    }

    /**
     * oath login
     *
     * @param authToken: auth token from social account
     * @param listener   callback interface
     */
    @Override
    public void oAuthLogin(final String authToken, final int loginType, final LoginCallback listener) {

        // Named singleAction, this Consumer is handed to whichever provider-specific login the
        // switch at the end selects. On success with data it saves both JWTs and the user as a
        // passwordless account of the given loginType, then sets the default country.
        Consumer<UserProfileWrapper> singleAction = new Consumer<UserProfileWrapper>() {
            @Override
            public void accept(UserProfileWrapper userProfileWrapper) throws Exception {
                if (userProfileWrapper.isSuccessResponse() && userProfileWrapper.getData() != null) {
                    UserProfile loggedInUser = new UserProfile();
                    JWTUtils.INSTANCE.saveAccessToken(userProfileWrapper.getData().getAccessJwt());
                    JWTUtils.INSTANCE.saveIdentityToken(userProfileWrapper.getData().getIdentityJwt());
                    if (userProfileWrapper.getData() != null) {
                        loggedInUser = userProfileWrapper.getData();
                    }
                    loggedInUser.setLoginType(loginType);
                    loggedInUser.setHasPassword(false); //Social login doesn't have a password
                    mCustomerPersistence.saveCurrentUser(loggedInUser.asUser());
                    LocaleUtil.setDefaultCountryCode(loggedInUser.getCntry(), false);
                }
            }
        };

        Observer<UserProfileWrapper> multipleAction = new Observer<UserProfileWrapper>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (listener != null) {
                    listener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(UserProfileWrapper userProfileWrapper) {
                // Tax and total are cleared on every social login reply, the same as in email
                // login.
                clearPreviousTaxAndTotal();
                if (listener != null) {
                    if (userProfileWrapper.isSuccessResponse()) {
                        //Check vendorID vs current data
                        changeFlagBasedOnVendorId(userProfileWrapper.getData().getVendorId());
                        // The social path sets the session token here in the Observer, after the
                        // vendor check, whereas email login sets it in its Consumer.
                        mNetworkSecurityManager.setSessionToken(userProfileWrapper.getData().getToken());
                        // Call Curbside Get Vehicle details API
                        DigitalServicesApiManager.Companion.getCurbsideVehicleDetails(new CoreBaseResponseListener<VehicleDetailsResponse>() {
                            @Override
                            public void onCompletionSuccess(VehicleDetailsResponse vehicleDetailsResponse) {
                                //By storing in preference we can easily retrieve in different part of application
                                // Very easily I can get color of the vehicle
                                Gson gson = new Gson();
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString(TermsAndConditionLoyaltyDialogFragment.VEHICLE_TYPE_COLOR_RESPONSE, gson.toJson(vehicleDetailsResponse)).apply();
                                listener.onCompletionSuccess(loginType, userProfileWrapper.getData());
                            }

                            @Override
                            public void onCompletionFailure(String error) {
                                //Get Vehicle Details API Failed, Still we will move forward
                                listener.onCompletionSuccess(loginType, userProfileWrapper.getData());
                            }
                        });

                    } else if (userProfileWrapper.getServiceStatus().equals(SOCIAL_LOGIN_SERVICE_STATUS)) {
                        listener.onSocialAccountNotExist(loginType, authToken);
                    } else {
                        listener.onCompletionFailure(loginType, userProfileWrapper.getServiceMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    // Transport errors report the caller's loginType with the generic server text.
                    listener.onCompletionFailure(loginType, getDefaultServerErrorMessage());
                }
            }

            @Override
            public void onComplete() {
                // Nothing to do
            }
        };

        // Any value other than FACEBOOK_LOGIN, GOOGLE_LOGIN or AMAZON_LOGIN, including
        // WENDY_LOGIN, matches no case. No request is sent and the listener is never called.
        switch (loginType) {
            case FACEBOOK_LOGIN:
                CustomerApiManager.loginWithFacebook(authToken, singleAction, multipleAction);
                break;
            case GOOGLE_LOGIN:
                CustomerApiManager.loginWithGoogle(authToken, singleAction, multipleAction);
                break;
            case AMAZON_LOGIN:
                CustomerApiManager.loginWithAmazon(authToken, singleAction, multipleAction);
                break;
        }

    }

    /**
     * Resets the current logged in user's password
     *
     * @param email    the email of the current logged in user
     * @param listener callback interface
     * @see CustomerCore#resetPassword(String, CoreBaseDisposableResponseListener)
     */
    @Override
    public void resetPassword(String email, final CoreBaseDisposableResponseListener<String> listener) {
        // The reset request's Consumer does nothing; the outcome reaches the caller only through
        // the Observer.
        CustomerApiManager.resetPassword(email, new Consumer<BaseResponse>() {
            @Override
            public void accept(BaseResponse baseResponse) throws Exception {
                //perform nothing
            }
        }, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (listener != null) {
                    listener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (listener != null) {
                    if (baseResponse.isSuccessResponse()) {
                        // The success text is the first service message, or null when the list is
                        // null or empty. No default string is used here, unlike
                        // getFailureMessageOrDefault.
                        List<String> messages = baseResponse.getServiceMessages();
                        String successMessage = (messages == null || messages.isEmpty()) ? null : messages.get(0);
                        listener.onCompletionSuccess(successMessage);
                    } else {
                        listener.onCompletionFailure(baseResponse.getServiceMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onCompletionFailure(getDefaultServerErrorMessage());
                }
            }

            @Override
            public void onComplete() {
                // Nothing to do.
            }
        });
    }

    /**
     * Changes the currently logged in user's password
     *
     * @param oldPassword the current password of the user
     * @param newPassword the new password of the user
     * @param listener    callback interface
     * @see CustomerCore#changePassword(String, String, CoreBaseDisposableResponselessListener)
     */
    @Override
    public void changePassword(String oldPassword, String newPassword, final CoreBaseDisposableResponselessListener listener) {
        // Pass-through: nothing is stored locally, and a service rejection is not sent to
        // analytics.
        CustomerApiManager.changePassword(oldPassword, newPassword, new Consumer<BaseResponse>() {
            @Override
            public void accept(BaseResponse baseResponse) throws Exception {
                //perform nothing
            }
        }, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (listener != null) {
                    listener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (listener != null) {
                    if (baseResponse.isSuccessResponse()) {
                        listener.onCompletionSuccess();
                    } else {
                        listener.onCompletionFailure(baseResponse.getServiceMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onCompletionFailure(getDefaultServerErrorMessage());
                }
            }

            @Override
            public void onComplete() {
                // Nothing to do.
            }
        });
    }

    /**
     * Creates the 4 digits security pin for the user.
     *
     * @param passcode the security pin to store
     * @param listener callback interface
     * @see CustomerCore#createNewPasscode(String, CoreBaseDisposableResponselessListener)
     */
    @Override
    public void createNewPasscode(String passcode, final CoreBaseDisposableResponselessListener listener) {
        // Same shape as changePassword; the PIN is sent as given, with no length or digit check in
        // this class.
        CustomerApiManager.createNewPasscode(passcode, new Consumer<BaseResponse>() {
            @Override
            public void accept(BaseResponse baseResponse) throws Exception {
                //perform nothing
            }
        }, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (listener != null) {
                    listener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (listener != null) {
                    if (baseResponse.isSuccessResponse()) {
                        listener.onCompletionSuccess();
                    } else {
                        listener.onCompletionFailure(baseResponse.getServiceMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onCompletionFailure(getDefaultServerErrorMessage());
                }
            }

            @Override
            public void onComplete() {
                // Nothing to do.
            }
        });
    }

    /**
     * Updates the 4 digits security pin for the user.
     *
     * @param oldPasscode old 4 digits security pin
     * @param newPasscode new 4 digits security pin
     * @param listener    callback interface
     * @see CustomerCore#updatePasscode(String, String, CoreBaseDisposableResponselessListener)
     */
    @Override
    public void updatePasscode(String oldPasscode, String newPasscode, final CoreBaseDisposableResponselessListener listener) {
        // Pass-through for the old and new PIN; rejection messages come straight from the service.
        CustomerApiManager.updatePasscode(oldPasscode, newPasscode,
                new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse baseResponse) throws Exception {
                        //perform nothing
                    }
                }, new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (listener != null) {
                            listener.onSubscribe(d);
                        }
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if (listener != null) {
                            if (baseResponse.isSuccessResponse()) {
                                listener.onCompletionSuccess();
                            } else {
                                listener.onCompletionFailure(baseResponse.getServiceMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onCompletionFailure(getDefaultServerErrorMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Nothing to do.
                    }
                });
    }

    /**
     * Deletes the 4 digits security pin for the user.
     *
     * @param password user password
     * @param listener callback interface
     * @see CustomerCore#removePasscode(String, CoreBaseDisposableResponselessListener)
     */
    @Override
    public void removePasscode(String password, final CoreBaseDisposableResponselessListener listener) {
        // On rejection, the analytics event is recorded before the listener is told, so the event
        // is logged even if the listener's callback throws.
        CustomerApiManager.removePasscode(password, new Consumer<BaseResponse>() {
            @Override
            public void accept(BaseResponse baseResponse) throws Exception {
                //perform nothing
            }
        }, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (listener != null) {
                    listener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (listener != null) {
                    if (baseResponse.isSuccessResponse()) {
                        listener.onCompletionSuccess();
                    } else {
                        mAnalyticsCore.trackErrorModelEvent(
                                baseResponse.getServiceMessage(),
                                baseResponse.getServiceMessage(),
                                false,
                                baseResponse.getServiceMessage(), baseResponse.getServiceMessage(),
                                "app");
                        listener.onCompletionFailure(baseResponse.getServiceMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onCompletionFailure(getDefaultServerErrorMessage());
                }
            }

            @Override
            public void onComplete() {
                // Nothing to do.
            }
        });
    }

    /**
     * Delete 4 Digits security PIN and create new one
     *
     * @param password user password
     * @param listener callback interface
     * @see CustomerCore#forgotPasscode(String, CoreBaseDisposableResponselessListener)
     */

    @Override
    public void forgotPasscode(String password, final CoreBaseDisposableResponselessListener listener) {
        // Calls the resetPasscode endpoint with the account password; like removePasscode, it
        // tracks analytics before reporting failure.
        CustomerApiManager.resetPasscode(password, new Consumer<BaseResponse>() {
            @Override
            public void accept(BaseResponse baseResponse) throws Exception {
                //perform nothing
            }
        }, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (listener != null) {
                    listener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (listener != null) {
                    if (baseResponse.isSuccessResponse()) {
                        listener.onCompletionSuccess();
                    } else {
                        mAnalyticsCore.trackErrorModelEvent(
                                baseResponse.getServiceMessage(),
                                baseResponse.getServiceMessage(),
                                false,
                                baseResponse.getServiceMessage(), baseResponse.getServiceMessage(),
                                "app");
                        listener.onCompletionFailure(baseResponse.getServiceMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onCompletionFailure(getDefaultServerErrorMessage());
                }
            }

            @Override
            public void onComplete() {
                // Nothing to do.
            }
        });
    }

    /**
     * Verifies the 4 digits security pin for the user.
     *
     * @param passcode the security pin to verify
     * @param listener callback interface
     * @see CustomerCore#verifyPasscode(String, CoreBaseDisposableResponselessListener)
     */
    @Override
    public void verifyPasscode(String passcode, final CoreBaseDisposableResponselessListener listener) {
        // Success carries no value; a wrong PIN arrives as a service rejection, which is tracked
        // in analytics and then passed on with its message.
        CustomerApiManager.verifyPasscode(passcode,
                new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse baseResponse) throws Exception {
                        //perform nothing
                    }
                }, new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (listener != null) {
                            listener.onSubscribe(d);
                        }
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if (listener != null) {
                            if (baseResponse.isSuccessResponse()) {
                                listener.onCompletionSuccess();
                            } else {
                                mAnalyticsCore.trackErrorModelEvent(
                                        baseResponse.getServiceMessage(),
                                        baseResponse.getServiceMessage(),
                                        false,
                                        baseResponse.getServiceMessage(), baseResponse.getServiceMessage(),
                                        "app");
                                listener.onCompletionFailure(baseResponse.getServiceMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onCompletionFailure(getDefaultServerErrorMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Nothing to do.
                    }
                });
    }

    /**
     * Gets the current logged in user.
     *
     * @return the current user or null
     * @see CustomerCore#retrieveCurrentUser()
     */
    @Override
    public User retrieveCurrentUser() {
        // Reads persistence on each call. Several methods call it repeatedly in a row rather than
        // keeping one reference.
        return mCustomerPersistence.loadCurrentUser();
    }

    @Override
    public String retrieveLastVendorId() {
        // The vendor id of the last user as held in persistence; doLocalLogout copies this value
        // into the VENDOR_ID preference.
        return mCustomerPersistence.loadLastUserVendorId();
    }

    @Override
    public boolean isContactIdUpdated() {
        return mCustomerPersistence.isContactIdUpdated();
    }

    @Override
    public String retrieveLastSalesForceContactId() {
        return mCustomerPersistence.loadLastSalesForceContactId();
    }

    /**
     * Updates the current logged in user.
     *
     * @param user the {@link User} instance to update
     * @see CustomerCore#updateCurrentUser(User)
     */
    @Override
    public void updateCurrentUser(User user) {
        // Overwrites the stored user with the given object; no merging with the stored copy is
        // done here.
        mCustomerPersistence.saveCurrentUser(user);
    }

    /**
     * Save the locations and clear locations and all other data.
     *
     * @param callToServices flag to indicate whether to execute the network request to logout service or not.
     * @param listener       callback interface
     * @see CustomerCore#logout(boolean, CoreBaseDisposableResponselessListener)
     */
    @Override
    public void logout(boolean callToServices, final CoreBaseDisposableResponselessListener listener) {
        // With callToServices, local data is cleared on any reply, successful or not, before the
        // listener is told. A transport error reaches only onError, which clears nothing locally.
        if (callToServices) {
            CustomerApiManager.logoutUser(new Consumer<BaseResponse>() {
                @Override
                public void accept(BaseResponse baseResponse) throws Exception {
                    //perform nothing
                }
            }, new Observer<BaseResponse>() {
                @Override
                public void onSubscribe(Disposable d) {
                    if (listener != null) {
                        listener.onSubscribe(d);
                    }
                }

                @Override
                public void onNext(BaseResponse baseResponse) {
                    doLocalLogout();
                    if (listener != null) {
                        if (baseResponse.isSuccessResponse()) {
                            listener.onCompletionSuccess();
                        } else {
                            listener.onCompletionFailure(baseResponse.getServiceMessage());
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (listener != null) {
                        listener.onCompletionFailure(getDefaultServerErrorMessage());
                    }
                }

                @Override
                public void onComplete() {
                    // Nothing to do.
                }
            });
        } else {
            // The offline path clears local data, calls CustomerApiManager.localLogout and reports
            // success synchronously, with no onSubscribe call.
            doLocalLogout();
            CustomerApiManager.localLogout();
            if (listener != null) {
                listener.onCompletionSuccess();
            }
        }
    }

    /**
     * Shared by both logout paths and deleteUserData. The order matters at the start: the last
     * vendor id is read and written to the VENDOR_ID preference before the current user and other
     * persistence are deleted.
     */
    private void doLocalLogout() {
        // Store last vendorId in shared preference
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString(VENDOR_ID, mCustomerPersistence.loadLastUserVendorId()).apply();
        // Removes the user, bag, saved and stored orders, favorites, locations, offers and the
        // current location, and clears cached tax and total. The logout analytics event is sent in
        // the middle of this sequence.
        mCustomerPersistence.deleteCurrentUser();
        mShoppingBagPersistence.clearAll();
        mOrderPersistence.clearSavedOrder();
        mFavoriteMealPersistence.clear();
        mOrderPersistence.deleteAll();
        mLocationPersistence.clear();
        mAnalyticsCore.trackLogoutEvent();
        mOffersPersistence.clear();
        mCustomerPersistence.deleteCurrentLocation();
        clearPreviousTaxAndTotal();
        // Resetting Country Code back to Current
        LocaleUtil.setDefaultCountryCode(Locale.getDefault().getCountry(), true);
        //Hide Rewards Terms and Condition Dialog Box on logout
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean(TermsAndConditionLoyaltyDialogFragment.FIRST_TIME_VIEWING_TERMS_AND_CONDITION_LOYALTY, false).apply();
        //Remove boolean value related to onboard screen reward tab
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().remove("user_first_time_on_rewards").apply();
        // Clear the favorites offer in-memory from CampaignOfferRepositories on logout.
        CampaignInMemoryRepository.getInstance().clear();
        new OfferSharedPreferences().clear(true);
        new HistoryRewardOrdersSharedPreferences().clear();
        // Clearing JWT Tokens
        EvretroSecurePreferences secureSharedPref = new EvretroSecurePreferences("jwt_pref");
        SharedPreferences.Editor secureEditor = secureSharedPref.edit();
        secureEditor.remove("jwt_access_token");
        secureEditor.remove("pow_cookie");
        secureEditor.apply();

        // The deep link handler is restarted with the customer core from CoreConfig, not
        // necessarily this instance, after the user data above has been cleared.
        DeepLinkCore deepLinkInstance = DeepLinkManager.INSTANCE;
        CustomerCore customerCoreInstance = CoreConfig.customerCoreInstance();
        deepLinkInstance.start(getApplicationContext(), customerCoreInstance);

        // clear all the database tables before leaving the user session
        CoreExecutor.getInstance().execute(() -> {
            EvretroDatabase.getInstance().clearAllTables();
        });


    }

    /**
     * The vendor id is compared case-insensitively with the stored one, where a missing stored
     * value reads as "". For example, stored "ABC" and a login with "abc" leave the flags alone;
     * the first login after install compares with "", so any non-empty id sets all four flags to
     * true.
     */
    private void changeFlagBasedOnVendorId(String vendorId) {
        //Reset first-time flags when the vendor id differs from the last stored one
        if (!vendorId.equalsIgnoreCase(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(VENDOR_ID, ""))) {
            //Set flag to see first time dialog box
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean(TutorialFragment.FIRST_TIME_VIEWING_OFFERS, true).apply();
            // Each flag is written with its own edit and apply; together they reopen the offers,
            // scan, rewards and reward onboarding first-time screens.
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean(ScanOnboardingFragment.FIRST_TIME_VIEWING_SCAN, true).apply();
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean(RewardsOnboardingFragment.FIRST_TIME_VIEWING_REWARDS, true).apply();
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean(RewardOnBoardingInitHomeFragment.IS_REWARD_ON_BOARDING_VISIBLE, true).apply();

        }
    }

    private void clearPreviousTaxAndTotal() {
        // Delegates to the static OrderManager method, so the cleared values belong to the whole
        // app, not to this instance.
        OrderManager.clearPreviousTaxAndTotal();
    }

    /**
     * Checks if there's a running instance of the application with a logged in user.
     *
     * @return true if there's a valid user or false otherwise
     * @see CustomerCore#isUserLoggedIn()
     */
    @Override
    public boolean isUserLoggedIn() {
        // Login state is whatever persistence reports. getProfile checks it when a reply arrives,
        // so logging out mid-request stops that reply from overwriting the stored user.
        return mCustomerPersistence.isUserLoggedIn();
    }

    /**
     * Gets the current stored location if there's any.
     *
     * @return the current location or null
     * @see CustomerCore#loadCurrentLocation()
     */
    @Override
    public EvretroLocation loadCurrentLocation() {
        return mCustomerPersistence.loadCurrentLocation();
    }

    /**
     * Persists the current location and notifies the change location listeners
     *
     * @param location the location to use
     * @see CustomerCore#saveCurrentLocation(EvretroLocation)
     */
    @Override
    public void saveCurrentLocation(EvretroLocation location) {
        // Saves the location first, then notifies synchronously on the calling thread, so
        // callbacks that read loadCurrentLocation see the new value.
        mCustomerPersistence.saveCurrentLocation(location);
        notifyChangeLocationListeners();
    }

    /**
     * Persists the status of the current location and notifies the change location listeners
     */
    @Override
    public void saveCurrentLocationStatusData(EvretroLocationStatusData evretroLocationStatusData) {
        // Status changes notify the same callbacks as location changes; listeners are not told
        // which of the two changed.
        mCustomerPersistence.saveCurrentLocationStatus(evretroLocationStatusData);
        notifyChangeLocationListeners();
    }

    @Override
    public void deleteCurrentLocationStatus() {
        // Deleting the status notifies listeners, while deleteCurrentLocation below does not.
        mCustomerPersistence.deleteCurrentLocationStatus();
        notifyChangeLocationListeners();
    }


    @Override
    public void deleteCurrentLocation() {
        // Removes only the stored location; no change-location callback is fired.
        mCustomerPersistence.deleteCurrentLocation();
    }

    /**
     * Gets the id of the last store used
     *
     * @return the current store id
     * @see CustomerCore#retrieveLastLocationId()
     */
    @Override
    public String retrieveLastLocationId() {
        return mCustomerPersistence.retrieveLastLocationId();
    }

    /**
     * Retrieves the transaction history of the current logged in user
     *
     * @param offset   The requested offset
     * @param limit    The requested number of transactions
     * @param listener callback interface
     * @see CustomerCore#getTransactionHistory(int, int, CoreBaseDisposableResponseListener)
     */
    @Override
    public void getTransactionHistory(final int offset, final int limit, final CoreBaseDisposableResponseListener<List<TransactionHistory>> listener) {
        // The cached first page is read before the request. When it exists and offset is 0, the
        // listener gets it synchronously, before onSubscribe, and may then get a second success
        // with fresh data. A later service failure can follow an earlier cached success.
        final List<TransactionHistory> localTransactionHistoryList = mOrderPersistence.retrieveTransactionHistory();
        if (localTransactionHistoryList != null && offset == 0)
            listener.onCompletionSuccess(localTransactionHistoryList);
        CustomerApiManager.getTransactionHistory(offset, limit, new Consumer<TransactionsHistoryListWrapper>() {
            @Override
            public void accept(TransactionsHistoryListWrapper transactionsHistoryListWrapper) throws Exception {
                //perform nothing
            }
        }, new Observer<TransactionsHistoryListWrapper>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (listener != null) {
                    listener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(TransactionsHistoryListWrapper transactionsHistoryListWrapper) {
                if (listener != null) {
                    if (transactionsHistoryListWrapper.isSuccessResponse()) {
                        // A null transaction list from the service becomes an empty list, so
                        // listeners never receive null from the network path.
                        List<TransactionHistory> newTransactionHistoryList = new ArrayList<>();
                        if (transactionsHistoryListWrapper.getTransactionList() != null) {
                            newTransactionHistoryList.addAll(transactionsHistoryListWrapper.getTransactionList());
                        }
                        // Only notify again when the fresh list differs from the locally cached one
                        if (localTransactionHistoryList == null || offset != 0) {
                            listener.onCompletionSuccess(newTransactionHistoryList);
                        } else if (localTransactionHistoryList.size() == newTransactionHistoryList.size()) {
                            for (TransactionHistory transactionHistory : newTransactionHistoryList) {
                                if (!localTransactionHistoryList.contains(transactionHistory)) {
                                    listener.onCompletionSuccess(newTransactionHistoryList);
                                    break;
                                }
                            }
                        } else {
                            listener.onCompletionSuccess(newTransactionHistoryList);
                        }
                        // Only the first page is cached, and each fresh first page replaces the
                        // cache entirely, even when no second callback was sent.
                        if (offset == 0) {
                            mOrderPersistence.saveTransactionHistory(newTransactionHistoryList);
                        }
                    } else {
                        listener.onCompletionFailure(transactionsHistoryListWrapper.getServiceMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onCompletionFailure(getDefaultServerErrorMessage());
                }
            }

            @Override
            public void onComplete() {
                //Nothing to do
            }
        });
    }

    /**
     * Registers the notification token of the current device
     *
     * @param notificationToken notification registration token
     */
    @Override
    public void notificationRegistration(String notificationToken) {
        // Fire-and-forget: there is no listener, the outcome is only logged, and the Disposable is
        // ignored, so the request cannot be cancelled from here.
        CustomerApiManager.registerNotificationChannel(notificationToken,
                new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse baseResponse) throws Exception {
                        //perform nothing
                    }
                }, new Observer<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // Only the service status is logged; a failing status is not retried or
                        // reported further.
                        EvretroLog.Log("Register Notification: " + baseResponse.getServiceStatus());
                    }

                    @Override
                    public void onError(Throwable e) {
                        EvretroLog.Log("Register Notification: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // Nothing to do.
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Nothing to do.
                    }
                });
    }

    /**
     * Synchronous. The persistence layer encrypts with the given Cipher and returns a boolean,
     * which chooses success or the fingerprint_store_error text. A null listener is not guarded
     * here.
     */
    @Override
    public void storeCredentials(String username, String password, Cipher cipher, CoreBaseDisposableResponselessListener listener) {
        if (mCustomerPersistence.storeCredentials(username, password, cipher)) {
            listener.onCompletionSuccess();
        } else {
            listener.onCompletionFailure(getApplicationContext().getString(R.string.fingerprint_store_error));
        }
    }

    @Override
    public void loginWithStoredCredentials(Cipher cipher, LoginCallback listener) {
        // The stored password is decrypted with the caller's Cipher. If either value is empty or
        // null, no request is made and onCredentialFailure reports fingerprint_login_error as a
        // WENDY_LOGIN failure. Otherwise it runs the full email login.
        String username = mCustomerPersistence.loadStoredEmail();
        String password = mCustomerPersistence.loadStoredPass(cipher);
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            login(username, password, listener);
        } else {
            listener.onCredentialFailure(WENDY_LOGIN, getApplicationContext().getString(R.string.fingerprint_login_error));
        }
    }

    /**
     * Same two-step fetch and update as updateCountryAndPostalCode, but the loyalty flag sent
     * comes from isLoyaltyAccepted rather than from the fetched profile.
     */
    @Override
    public void updateUserProfile(final CoreBaseDisposableResponselessListener listener, boolean isLoyaltyAccepted, boolean isGlobalTermsAndCondition) {
        CustomerApiManager.getProfile(new Consumer<UserProfileWrapper>() {
            @Override
            public void accept(UserProfileWrapper userProfileWrapper) throws Exception {
            }
        }, new Observer<UserProfileWrapper>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (listener != null) {
                    listener.onSubscribe(d);
                }
            }

            @Override
            public void onNext(UserProfileWrapper userProfileWrapper) {
                if (userProfileWrapper.isSuccessResponse()) {
                    // The local password flag and login type are copied onto the server profile
                    // before it is sent back.
                    boolean hasPassword = retrieveCurrentUser().getHasPassword();
                    int loginType = retrieveCurrentUser().getLoginType();
                    UserProfile userProfile = userProfileWrapper.getData();
                    userProfile.setHasPassword(hasPassword);
                    userProfile.setLoginType(loginType);
                    userProfile.asUser().setHasPassword(hasPassword);
                    // Terms are only ever set to true here; a false isGlobalTermsAndCondition
                    // keeps whatever the server returned.
                    if (isGlobalTermsAndCondition) {
                        userProfile.setTerms(true);
                    }

                    // When NotificationFragment's companion reports a pending toggle, its opt-in
                    // flag replaces the server value; otherwise the fetched opt-in is sent back
                    // unchanged.
                    if (NotificationFragment.Companion.getToggleUpdate()) {
                        userProfile.setOptIn(NotificationFragment.Companion.getOptinFlag());
                    } else {
                        userProfile.setOptIn(userProfile.getOptIn());
                    }

                    updateProfileData(userProfile, listener, isLoyaltyAccepted);
                } else {
                    if (listener != null) {
                        // A fetch failure reports the first service message or the generic text;
                        // the update step is never attempted.
                        listener.onCompletionFailure(getFailureMessageOrDefault(userProfileWrapper.getServiceMessages()));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onCompletionFailure(getDefaultServerErrorMessage());
                }
            }

            @Override
            public void onComplete() {
                // Do nothing
            }
        });
    }

    @Override
    public void registerChangeLocationListener(ChangeLocationCallback callback) {
        // Callbacks are notified by saveCurrentLocation, saveCurrentLocationStatusData and
        // deleteCurrentLocationStatus; registering or unregistering from inside onLocationChanged
        // would modify the list while it is being iterated.
        sChangeLocationListeners.add(callback);
    }

    @Override
    public void unregisterChangeLocationListener(ChangeLocationCallback callback) {
        sChangeLocationListeners.remove(callback);
    }

    @Override
    public Observable<RedeemFPOCodeResponse> redeemFPOCode(String fpoCode) {
        // Returns the call's Observable without subscribing. The caller subscribes and handles
        // errors, and nothing is persisted here.
        return CustomerApiManager.redeemFPOCode(fpoCode);
    }

    @Override
    public Observable<UserProfile> getUserFacebookProfile(AccessToken facebookAccessToken) {
        // Pass-through Observable for the profile linked to the given access token; no local state
        // is touched.
        return CustomerApiManager.getUserFacebookProfile(facebookAccessToken);
    }

    @Override
    public Observable<UserGoogleProfile> getUserGoogleProfile(String accessToken) {
        return CustomerApiManager.getUserGoogleProfile(accessToken);
    }

    @Override
    public void deleteProfile(final CoreBaseDisposableResponselessListener listener) {
        // Only an Observer is passed, and onNext chooses success or failure from
        // isSuccessResponse. Errors report the exception message rather than server_error. The
        // listener is called without null checks, so it must be non-null.
        CustomerApiManager.deleteProfile(new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                listener.onSubscribe(d);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // Local data is not cleared here; deleteUserData performs that cleanup separately.
                if (baseResponse.isSuccessResponse()) {
                    listener.onCompletionSuccess();
                } else {
                    listener.onCompletionFailure(baseResponse.getServiceMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                listener.onCompletionFailure(e.getMessage());
            }

            @Override
            public void onComplete() {
                // Nothing to do
            }
        });
    }

    @Override
    public void deleteUserData() {
        // Same cleanup as a logout without the network call, except that
        // CustomerApiManager.localLogout is not called.
        doLocalLogout();
    }

    private void notifyChangeLocationListeners() {
        // Iterates the shared static list on the caller's thread; each callback runs in
        // registration order.
        for (ChangeLocationCallback listener : sChangeLocationListeners) {
            listener.onLocationChanged();
        }
    }


    /**
     * Gets the current application context
     *
     * @return the application context
     */
    protected Context getApplicationContext() {
        // Protected, so subclasses can supply a different Context. Every string lookup and default
        // preferences access in this class goes through it, except getDefaultServerErrorMessage.
        return EvretroApplication.getInstance();
    }

    private String getDefaultServerErrorMessage() {
        // The text used for transport errors in every Observer. It is distinct from
        // general_extreme_error_message, which covers unmatched currencies and empty service
        // messages.
        return EvretroApplication.getInstance().getString(R.string.server_error);
    }
}
