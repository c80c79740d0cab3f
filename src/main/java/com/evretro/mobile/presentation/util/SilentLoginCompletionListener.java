/*
 * Reacts to the outcome of a login run through CustomerCore. On success it updates crash reporting
 * and marketing contact data, refreshes remote config, stored preferences and favourites, then
 * hands navigation to the caller before starting deep link handling. On failure it records
 * analytics and tells the user. Each listener reports to the callbacks it was built with.
 */
package com.evretro.mobile.presentation.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.facebook.login.LoginManager;
import com.salesforce.marketingcloud.MarketingCloudSdk;
import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.component.appremoteconfig.RemoteConfig;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues;
import com.evretro.mobile.component.geofence.GeofenceManager;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.analytics.model.LoginEvent;
import com.evretro.mobile.core.crash.CrashReportCore;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.customer.preference.PreferenceCore;
import com.evretro.mobile.core.deeplink.DeepLinkCore;
import com.evretro.mobile.core.deeplink.DeepLinkManager;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.model.customer.UserProfile;
import com.evretro.mobile.persistence.repository.util.EvretroSharedPreferences;
import com.evretro.mobile.presentation.communication.provider.salesforce.SalesForceMessagingProvider;
import com.evretro.mobile.presentation.fragment.TermsAndConditionLoyaltyDialogFragment;

import io.reactivex.disposables.Disposable;

public class SilentLoginCompletionListener implements CustomerCore.LoginCallback {

    public interface ICallbacks {
        void goToAccountCreationSuccessActivity();
        void hideProgressBar();
        void handleOnSubscribe(Disposable d);
    }

    private ICallbacks mICallbacks = null;
    /**
     * Preference key that is set to false after every successful login.
     */
    private static final String FIRST_TIME_LOGIN = "FirstTimeUserLogin";
    private Context mContext;
    private AnalyticsCore mAnalyticsCore;
    private SharedPreferences mSharedPreferences;
    private CrashReportCore mCrashReportCore;
    private String pageType = "login";

    public SilentLoginCompletionListener(Context context, ICallbacks iCallbacks) {
        mContext = context;
        mICallbacks = iCallbacks;
        mAnalyticsCore = CoreConfig.buildAnalyticsCore();
        mCrashReportCore = CoreConfig.buildCrashReportCore();
    }

    @Override
    public void onSubscribe(Disposable d) {
        mICallbacks.handleOnSubscribe(d);
    }

    @Override
    public void onCompletionSuccess(int loginType, UserProfile userProfile) {
        String vendorId = userProfile.getVendorId();
        // Crash reporting and the marketing contact update run only when the profile has a
        // non-empty vendor id.
        if (vendorId != null && !vendorId.isEmpty()) {
            mCrashReportCore.setVendorID(vendorId);
            // The SDK arrives through the callback, which pairs the stored FCM token with the
            // profile's Salesforce contact id.
            MarketingCloudSdk.requestSdk(sdk -> SalesForceMessagingProvider.updateSFContactIdForSalesForce(sdk, EvretroSharedPreferences.CurrentFCMToken.getStringValueInDefaultContext(),
                    userProfile.getSalesForceContactId()));
        }
        RemoteConfig.resetAndUpdateUserConfig();

        // Preferences are fetched only here, so mSharedPreferences stays null until the first
        // successful login.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (mSharedPreferences != null) {
            mSharedPreferences.edit().putBoolean(FIRST_TIME_LOGIN, false).apply();
        }

        // LoginManager is logged out on success and on both kinds of failure.
        LoginManager.getInstance().logOut();

        //fetch favorite meals and locations
        PreferenceCore preferenceCore = CoreConfig.buildPreferenceCore();
        // Favourites are requested with null callbacks, so nothing comes back to this listener.
        // The location request also receives the current fine-location permission state.
        preferenceCore.getFavoriteMeals(null);
        boolean isLocationPermissionGranted = ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        preferenceCore.getFavoriteLocations(isLocationPermissionGranted, null);

        // The stored flag is true whenever the loyalty feature is off; otherwise it is true only
        // for users without a loyalty profile.
        if (RemoteConfigValues.getLoyaltyMobileFlag()) {

            if (mSharedPreferences != null) {
                boolean isTermsAndConditionLoyaltyDialogFragmentDisplayed = !userProfile.getIsLoyaltyProfile();
                mSharedPreferences.edit().putBoolean(TermsAndConditionLoyaltyDialogFragment.FIRST_TIME_VIEWING_TERMS_AND_CONDITION_LOYALTY,
                        isTermsAndConditionLoyaltyDialogFragmentDisplayed).apply();
            }
        } else if (mSharedPreferences != null) {
            mSharedPreferences.edit().putBoolean(TermsAndConditionLoyaltyDialogFragment.FIRST_TIME_VIEWING_TERMS_AND_CONDITION_LOYALTY,
                    true).apply();
        }

        if (!LocaleUtil.isUSRegion()) {
            GeofenceManager.getInstance().stopGeofenceTracking(EvretroApplication.getInstance());
        }

        // Navigation happens before deep link handling starts, and that handling is given the
        // application context.
        mICallbacks.goToAccountCreationSuccessActivity();

        DeepLinkCore deepLinkCore = DeepLinkManager.INSTANCE;
        CustomerCore customerCore = CoreConfig.customerCoreInstance();
        deepLinkCore.start(mContext.getApplicationContext(), customerCore);
    }

    @Override
    public void onCompletionFailure(int loginType, String errorMessage) {
        // The error message fills every text field of the error event, which is tagged with the
        // login page type.
        mAnalyticsCore.trackErrorModelEvent("error", errorMessage, false, errorMessage, errorMessage, pageType);
        LoginManager.getInstance().logOut();
        LoginEvent fail = new LoginEvent();
        fail.setMethod(loginType);
        mAnalyticsCore.trackEvent(fail);
        mICallbacks.hideProgressBar();
        AlertUtil.errorDialog(mContext, errorMessage).show();
    }

    /**
     * No action is taken when the social account does not exist.
     */
    @Override
    public void onSocialAccountNotExist(int loginType, String accessToken) {
    }

    /**
     * Unlike onCompletionFailure, this neither hides the progress bar nor shows a dialog; it only
     * logs out and records a failed LoginEvent.
     */
    @Override
    public void onCredentialFailure(int loginType, String errorMessage) {
        LoginManager.getInstance().logOut();
        LoginEvent fail = new LoginEvent();
        fail.setMethod(loginType);
        mAnalyticsCore.trackEvent(fail);
    }
}
