/*
 * Implements AdjustWrapper by forwarding each call unchanged to the matching static method of the
 * Adjust SDK, or to AdjustLinkResolution for link resolution. The class keeps no fields, so every
 * instance behaves the same; all session state lives inside the Adjust library.
 */
package com.brarinex.connectsdk;

import android.content.Context;
import android.net.Uri;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustLinkResolution;
import com.adjust.sdk.OnDeviceIdsRead;

class AdjustWrapperImpl implements AdjustWrapper{

    @Override
    public void addSessionCallbackParameter(String key, String value) {
        Adjust.addSessionCallbackParameter(key, value);
    }

    @Override
    public void removeSessionCallbackParameter(String key) {
        Adjust.removeSessionCallbackParameter(key);
    }

    @Override
    public void setPushToken(String token, Context context) {
        Adjust.setPushToken(token, context);
    }

    @Override
    public void onCreate(AdjustConfigWrapper config) {
        // Unwraps the SDK wrapper with getAdjustConfig before handing the AdjustConfig to Adjust;
        // a null config throws NullPointerException here.
        Adjust.onCreate(config.getAdjustConfig());
    }

    @Override
    public void onResume() {
        Adjust.onResume();
    }

    @Override
    public void onPause() {
        Adjust.onPause();
    }


    @Override
    public void getGoogleAdId(Context context,OnDeviceIdsRead onDeviceIdsRead) {
        Adjust.getGoogleAdId(context,onDeviceIdsRead);
    }

    @Override
    public void trackEvent(AdjustEvent event) {
        Adjust.trackEvent(event);
    }

    @Override
    public void appWillOpenURL(Uri deeplink, Context context) {

        // The interface name appWillOpenURL maps onto Adjust.appWillOpenUrl, which takes the deep
        // link first and the context second.
        Adjust.appWillOpenUrl(deeplink,context);
    }

    @Override
    public void linkResolution(String url, String[] resolveUrl, AdjustLinkResolution.AdjustLinkResolutionCallback callback) {
        // Goes to AdjustLinkResolution rather than Adjust; the method returns nothing, so the
        // outcome reaches the caller only through callback.
        AdjustLinkResolution.resolveLink(url,resolveUrl,callback);
    }

    @Override
    public boolean isEnabled() {
        return Adjust.isEnabled();
    }

    @Override
    public void setEnable(boolean enable) {
        // Interface spelling setEnable maps to Adjust.setEnabled.
        Adjust.setEnabled(enable);
    }

    @Override
    public AdjustAttribution getAttribution() {
        return Adjust.getAttribution();
    }

    @Override
    public void forgetMe(Context context) {
        // forgetMe maps to Adjust.gdprForgetMe with the given context.
        Adjust.gdprForgetMe(context);
    }


}
