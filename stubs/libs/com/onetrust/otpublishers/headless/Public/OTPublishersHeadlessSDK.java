// Stand-in for the OneTrust headless consent SDK (not served): no consent service is reachable here, so start-up reports failure and no banner or preference centre is shown.
package com.onetrust.otpublishers.headless.Public;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams;
import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

public class OTPublishersHeadlessSDK {
    private final Context context;

    public OTPublishersHeadlessSDK(Context context) {
        this.context = context;
    }

    public void startSDK(String cdnLocation, String domainIdentifier, String languageCode, OTSdkParams sdkParams, OTCallback callback) {
        if (callback != null) {
            callback.onFailure(new OTResponse("No consent service is available for domain " + domainIdentifier));
        }
    }

    public boolean shouldShowBanner() {
        return false;
    }

    public void showBannerUI(FragmentActivity activity) {
    }

    public void showPreferenceCenterUI(FragmentActivity activity) {
    }
}
