/*
 * Declares the customer operations of the core: account creation, profile reads and updates,
 * password and passcode changes, sign-in by credentials, social token or stored credentials,
 * sign-out, transaction history and the saved current location. Many calls report back through a
 * listener argument. Sign-ins report to LoginCallback, three lookups return RxJava Observables
 * instead, and the session reads return their value directly. Changes to the current location
 * reach any ChangeLocationCallback registered here.
 */
package com.evretro.mobile.core.customer.customer;

import com.facebook.AccessToken;
import com.evretro.mobile.core.CoreBaseDisposableResponseListener;
import com.evretro.mobile.core.CoreBaseDisposableResponselessListener;
import com.evretro.mobile.model.customer.BootstrapProfile;
import com.evretro.mobile.model.customer.TransactionHistory;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.model.customer.UserGoogleProfile;
import com.evretro.mobile.model.customer.UserProfile;
import com.evretro.mobile.model.customer.UserProfileSummary;
import com.evretro.mobile.model.responses.RedeemFPOCodeResponse;
import com.evretro.mobile.network.model.EvretroLocationStatusData;
import com.evretro.mobile.presentation.model.AvailableCurrencies;
import com.evretro.mobile.presentation.model.EvretroLocation;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;

/**
 * The customer's account, session and current location.
 */
public interface CustomerCore {

    /**
     * The Locale supplies the country whose currencies are requested; the answer arrives on the
     * listener.
     */
    void getAvailableCurrenciesForCountry(Locale defaultCountry, CoreBaseDisposableResponseListener<AvailableCurrencies> listener);
    /**
     * The password, member id and terms flag are passed beside the profile rather than inside it.
     */
    void createProfile(UserProfile userInfo, String password, String vaMemberId, boolean acceptedTerms, CoreBaseDisposableResponseListener<Boolean> listener);
    /**
     * loginType uses the same CustomerManager login codes that LoginCallback reports.
     */
    void createSocialProfile(String accessToken, UserProfile userData, int loginType, CoreBaseDisposableResponseListener<Boolean> listener);
    void getProfileSummary(CoreBaseDisposableResponseListener<UserProfileSummary> listener);
    void getProfile(CoreBaseDisposableResponseListener<UserProfile> listener);
    void updatePostalCode(String postalCode, CoreBaseDisposableResponselessListener listener);
    void updateCountryAndPostalCode(String countryCode, String postalCode, CoreBaseDisposableResponselessListener listener);
    /**
     * The listener comes before the loyaltyPerson flag here, so argument order differs from most
     * methods.
     */
    void updateProfileData(UserProfile userProfileData, CoreBaseDisposableResponselessListener listener, boolean loyaltyPerson);
    void getBootstrapProfile(CoreBaseDisposableResponseListener<BootstrapProfile> listener);
    /**
     * Unlike the listener-based calls, the outcome arrives on LoginCallback, which reports
     * credential failures apart from other failures.
     */
    void login(String username, String password, LoginCallback listener);
    /**
     * A social token without an account arrives at onSocialAccountNotExist together with the
     * token, a string of the same kind that createSocialProfile takes.
     */
    void oAuthLogin(String authToken, int loginType, LoginCallback listener);
    void resetPassword(String email, CoreBaseDisposableResponseListener<String> listener);
    void changePassword(String oldPassword, String newPassword, CoreBaseDisposableResponselessListener listener);
    void createNewPasscode(String passcode, CoreBaseDisposableResponselessListener listener);
    void updatePasscode(String oldPasscode, String newPasscode, CoreBaseDisposableResponselessListener listener);
    void removePasscode(String password, CoreBaseDisposableResponselessListener listener);
    void forgotPasscode(String password, CoreBaseDisposableResponselessListener listener);
    void verifyPasscode(String passcode, CoreBaseDisposableResponselessListener listener);
    /**
     * This method and the three that follow return at once with no listener, so their results come
     * straight back to the caller.
     */
    User retrieveCurrentUser();
    String retrieveLastVendorId();
    boolean isContactIdUpdated();
    String retrieveLastSalesForceContactId();
    void updateCurrentUser(User user);
    void logout(boolean callToServices, CoreBaseDisposableResponselessListener listener);
    boolean isUserLoggedIn();
    EvretroLocation loadCurrentLocation();
    void saveCurrentLocation(EvretroLocation location);
    void saveCurrentLocationStatusData(EvretroLocationStatusData evretroLocationStatusData);
    void deleteCurrentLocationStatus();
    void deleteCurrentLocation();
    String retrieveLastLocationId();
    /**
     * offset and limit page through the history, and the page arrives on the listener as a list.
     */
    void getTransactionHistory(int offset, int limit, CoreBaseDisposableResponseListener<List<TransactionHistory>> listener);
    void notificationRegistration(String notificationToken);
    /**
     * The caller supplies the Cipher here and again to loginWithStoredCredentials.
     */
    void storeCredentials(String username, String password, Cipher cipher, CoreBaseDisposableResponselessListener listener);
    void loginWithStoredCredentials(Cipher cipher, LoginCallback listener);
    /**
     * Unlike the other update calls, the listener comes first here, before both flags.
     */
    void updateUserProfile(CoreBaseDisposableResponselessListener listener, boolean isLoyaltyAccepted, boolean isGlobalTermsAndCondition);
    /**
     * Unregister with the same instance that was registered.
     */
    void registerChangeLocationListener(ChangeLocationCallback callback);
    void unregisterChangeLocationListener(ChangeLocationCallback callback);
    /**
     * Together with the two social profile lookups below, this returns an Observable instead of
     * taking a listener, so the caller subscribes and owns the resulting Disposable.
     */
    Observable<RedeemFPOCodeResponse> redeemFPOCode(String fpoCode);
    Observable<UserProfile> getUserFacebookProfile(AccessToken facebookAccessToken);
    Observable<UserGoogleProfile> getUserGoogleProfile(String accessToken);
    void deleteProfile(CoreBaseDisposableResponselessListener listener);
    void deleteUserData();

    /**
     * Outcome of a sign in; each callback carries the login type (CustomerManager's *_LOGIN codes).
     */
    interface LoginCallback {

        /**
         * Hands over the Disposable of the running sign-in, so the caller can cancel it before any
         * outcome arrives.
         */
        void onSubscribe(Disposable d);

        void onCompletionSuccess(int loginType, UserProfile userProfile);

        void onCompletionFailure(int loginType, String errorMessage);

        /**
         * Kept apart from onCompletionFailure, so wrong credentials can be handled differently
         * from other errors.
         */
        void onCredentialFailure(int loginType, String errorMessage);

        void onSocialAccountNotExist(int loginType, String accessToken);
    }

    /**
     * Told each time the current location is saved or deleted.
     */
    interface ChangeLocationCallback {

        void onLocationChanged();
    }
}
