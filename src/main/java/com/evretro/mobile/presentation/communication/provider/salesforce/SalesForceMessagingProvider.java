package com.evretro.mobile.presentation.communication.provider.salesforce;

import android.app.Application;

import com.evretro.mobile.BuildConfig;
import com.evretro.mobile.core.util.SFMCUtil;
import com.evretro.mobile.persistence.repository.util.EvretroSharedPreferences;
import com.evretro.mobile.presentation.communication.provider.MessagingProvider;
import com.salesforce.marketingcloud.MarketingCloudSdk;

/**
 * Salesforce Marketing Cloud push: on start the SDK's cached privacy state is cleared once
 * (SFMCUtil) so that push is enabled again; the static helpers hand the FCM token and the
 * customer's contact key to the SDK instance that MarketingCloudSdk.requestSdk gives.
 */
public class SalesForceMessagingProvider implements MessagingProvider {

    @Override
    public void start(Application application) {
        if (application != null) {
            SFMCUtil.INSTANCE.checkAndUpdateContactPushInfo(application, BuildConfig.APPLICATION_ID);
        }
    }

    /** Registers the FCM token with the SDK; a null or empty token is ignored. */
    public static void updateSalesForcePushToken(MarketingCloudSdk sdk, String pushToken) {
        if (sdk != null && pushToken != null && !pushToken.isEmpty()) {
            sdk.getPushMessageManager().setPushToken(pushToken);
        }
    }

    /** Sets the contact key of the registration and keeps it in preferences; empty keys are ignored. */
    public static void updateSalesForceContactKey(MarketingCloudSdk sdk, String contactKey) {
        if (sdk != null && contactKey != null && !contactKey.isEmpty()) {
            sdk.getRegistrationManager().edit().setContactKey(contactKey).commit();
            EvretroSharedPreferences.SFMCContactKey.setStringValueInDefaultContext(contactKey);
        }
    }

    /** After a login: the stored FCM token and the customer's Salesforce contact id go to the SDK. */
    public static void updateSFContactIdForSalesForce(MarketingCloudSdk sdk, String pushToken, String salesForceContactId) {
        updateSalesForcePushToken(sdk, pushToken);
        updateSalesForceContactKey(sdk, salesForceContactId);
    }
}
