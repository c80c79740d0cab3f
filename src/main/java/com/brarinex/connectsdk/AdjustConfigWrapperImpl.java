/*
 * Implements the config wrapper by holding one AdjustConfig and forwarding each setter to it.
 * createAdjustConfig must be called before any setter: until then the field is null, and every
 * setter throws a NullPointerException. Each call to createAdjustConfig replaces the held
 * configuration, so a log level or listeners set earlier are not carried over to the new one.
 */
package com.brarinex.connectsdk;

import android.content.Context;

import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;

class AdjustConfigWrapperImpl implements AdjustConfigWrapper {

    /**
     * The configuration built by the last createAdjustConfig call; it is null before the first
     * call, and getAdjustConfig returns null in that state.
     */
    private AdjustConfig adjustConfig;

    AdjustConfigWrapperImpl() {
    }

    /**
     * Replaces any earlier configuration, so the helper sets the log level and listeners after
     * this call, never before it.
     */
    public void createAdjustConfig(Context context, String appToken, String environment) {
        adjustConfig = new AdjustConfig(context, appToken, environment);
    }

    public AdjustConfig getAdjustConfig() {
        return adjustConfig;
    }

    public void setLogLevel(LogLevel logLevel) {
        adjustConfig.setLogLevel(logLevel);
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener onAttributionChangedListener) {
        adjustConfig.setOnAttributionChangedListener(onAttributionChangedListener);
    }

    public void setOnSessionTrackingSucceededListener(OnSessionTrackingSucceededListener onSessionTrackingSucceededListener) {
        adjustConfig.setOnSessionTrackingSucceededListener(onSessionTrackingSucceededListener);
    }

    public void setOnSessionTrackingFailedListener(OnSessionTrackingFailedListener onSessionTrackingFailedListener) {
        adjustConfig.setOnSessionTrackingFailedListener(onSessionTrackingFailedListener);
    }

    public void setOnEventTrackingSucceededListener(OnEventTrackingSucceededListener onEventTrackingSucceededListener) {
        adjustConfig.setOnEventTrackingSucceededListener(onEventTrackingSucceededListener);
    }

    public void setOnEventTrackingFailedListener(OnEventTrackingFailedListener onEventTrackingFailedListener) {
        adjustConfig.setOnEventTrackingFailedListener(onEventTrackingFailedListener);
    }

    public OnAttributionChangedListener getOnAttributionChangedListener() {
        return null;
    }

    public OnEventTrackingFailedListener getOnEventTrackingFailedListener() {
        return null;
    }

    public OnEventTrackingSucceededListener getOnEventTrackingSucceededListener() {
        return null;
    }

    public OnSessionTrackingFailedListener getOnSessionTrackingFailedListener() {
        return null;
    }

    public OnSessionTrackingSucceededListener getOnSessionTrackingSucceededListener() {
        return null;
    }
}
