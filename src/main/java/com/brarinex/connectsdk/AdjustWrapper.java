/*
 * Declares the Adjust SDK operations the tracker needs, so callers can work against an interface
 * instead of Adjust's static API. AdjustWrapperImpl forwards each method to Adjust.
 */
package com.brarinex.connectsdk;

import android.content.Context;
import android.net.Uri;

import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustLinkResolution;
import com.adjust.sdk.OnDeviceIdsRead;

interface AdjustWrapper {

    void addSessionCallbackParameter(String key, String value);

    void removeSessionCallbackParameter(String key);

    void setPushToken(String token, Context context);

    /**
     * Takes the SDK's own config wrapper, not an AdjustConfig; the implementation unwraps it.
     */
    void onCreate(AdjustConfigWrapper config);

    void onResume();

    void onPause();

    void getGoogleAdId(Context context,OnDeviceIdsRead onDeviceIdRead);

    void trackEvent(AdjustEvent event);

    void appWillOpenURL(Uri deeplink, Context context);

    void linkResolution(String url, String[] resolveUrl, AdjustLinkResolution.AdjustLinkResolutionCallback callback);

    boolean isEnabled();

    void setEnable(boolean enable);

    AdjustAttribution getAttribution();

    void forgetMe(Context context);
}
