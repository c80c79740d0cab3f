/*
 * Backs the login repository by handing email logins and stored-credential logins to the customer
 * core, whose results reach only the supplied callback. It also writes state used after login: the
 * last-run version in app preferences, a loyalty terms flag in default shared preferences, the
 * crash reporter's vendor id, the Salesforce contact and the saved location. These methods share
 * no fields beyond the injected collaborators and need no call order among themselves.
 */
package com.evretro.mobile.features.onboading.data.repository

import android.content.Context

import androidx.preference.PreferenceManager

import com.salesforce.marketingcloud.MarketingCloudSdk
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.config.util.BuildConfigWrapper
import com.evretro.mobile.core.crash.CrashReportCore
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.features.onboading.domain.repository.LoginRepository
import com.evretro.mobile.model.customer.UserProfile
import com.evretro.mobile.persistence.repository.util.AppSharedPreferences
import com.evretro.mobile.persistence.repository.util.EvretroSharedPreferences
import com.evretro.mobile.presentation.communication.provider.salesforce.SalesForceMessagingProvider
import com.evretro.mobile.presentation.fragment.TermsAndConditionLoyaltyDialogFragment

import javax.crypto.Cipher

class LoginRepositoryImpl constructor(
    private val customerCore: CustomerCore,
    private val applicationContext: Context,
    private val crashReportCore: CrashReportCore
) : LoginRepository {

    override fun loginWithEmail(
        email: String,
        password: String,
        loginCallBack: CustomerCore.LoginCallback
    ) {
        customerCore.login(
            email,
            password,
            loginCallBack
        )
    }

    override fun setLastRunVersionName(appVersionCode: String) {
        // The stored value is always read from BuildConfigWrapper, not from the appVersionCode
        // argument.
        AppSharedPreferences.setLastRunVersionName(BuildConfigWrapper.getAppVersionCode())
    }

    override fun saveMobileLoyalty(userProfile: UserProfile) {
        // With the remote loyalty flag on, the key is stored as true only for users who are not
        // yet loyalty members. For example, isLoyaltyProfile false gives true. With the flag off,
        // the key is always false.
        if (RemoteConfigValues.loyaltyMobileFlag) {
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putBoolean(
                    TermsAndConditionLoyaltyDialogFragment.FIRST_TIME_VIEWING_TERMS_AND_CONDITION_LOYALTY,
                    !userProfile.isLoyaltyProfile
                )
                .apply()
        } else {
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putBoolean(
                    TermsAndConditionLoyaltyDialogFragment.FIRST_TIME_VIEWING_TERMS_AND_CONDITION_LOYALTY,
                    false
                )
                .apply()
        }
    }

    override fun updateVendorId(user: UserProfile) {
        val vendorId = user.vendorId
        // A null or empty vendor id skips both the crash-report tagging and the Salesforce contact
        // update.
        if (vendorId != null && vendorId.isNotEmpty()) {
            crashReportCore.setVendorID(vendorId)
            // The lambda runs once the Marketing Cloud SDK is ready. It sends the current FCM
            // token from default preferences together with the user's Salesforce contact id.
            MarketingCloudSdk.requestSdk { sdk: MarketingCloudSdk ->
                SalesForceMessagingProvider.updateSFContactIdForSalesForce(
                    sdk,
                    EvretroSharedPreferences.CurrentFCMToken.getStringValueInDefaultContext(),
                    user.salesForceContactId
                )
            }
        }
    }

    override fun checkLocation() {
        if (!LocaleUtil.isLocationAndUserCountrySame()) {
            // The saved location is cleared only when the device location and the user's country
            // differ, and is kept otherwise.
            customerCore.saveCurrentLocation(null)
        }
    }

    override fun loginWithCredentials(
        cipher: Cipher?,
        loginCallBack: CustomerCore.LoginCallback
    ) {
        // A null cipher is passed through unchanged, and the customer core decides how to handle
        // it.
        customerCore.loginWithStoredCredentials(cipher, loginCallBack)
    }
}
