package com.evretro.mobile.presentation.communication.provider;

import com.braze.Braze;
import com.evretro.mobile.presentation.communication.provider.localytics.LocalyticsFirebaseInstanceIDService;
import com.evretro.mobile.presentation.communication.provider.salesforce.SalesForceMessagingProvider;
import com.salesforce.marketingcloud.MarketingCloudSdk;

/**
 * The app's Firebase messaging service that Braze names as its fallback for messages that are not
 * its own. Messages and token persistence are handled as in LocalyticsFirebaseInstanceIDService;
 * a new token is also registered with Salesforce Marketing Cloud and Braze, as the application
 * does with the token it fetches at start.
 */
public class FirebaseInstanceIDService extends LocalyticsFirebaseInstanceIDService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        if (token == null || token.isEmpty()) {
            return;
        }
        MarketingCloudSdk.requestSdk(sdk -> SalesForceMessagingProvider.updateSalesForcePushToken(sdk, token));
        Braze.getInstance(this).setRegisteredPushToken(token);
    }
}
