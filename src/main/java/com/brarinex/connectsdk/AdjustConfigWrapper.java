/*
 * Declares the operations the helper uses to build and configure an Adjust SDK configuration, so
 * the helper works through this interface rather than AdjustConfig directly, and another
 * implementation can be passed in through the AdjustHelper constructor. createAdjustConfig is
 * meant to run first; the log level and listener setters then act on the configuration it built,
 * and getAdjustConfig returns that configuration.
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

interface AdjustConfigWrapper {

    void setLogLevel(LogLevel logLevel);

    void setOnAttributionChangedListener(
            OnAttributionChangedListener onAttributionChangedListener);

    void setOnSessionTrackingSucceededListener(
            OnSessionTrackingSucceededListener onSessionTrackingSucceededListener);

    void setOnSessionTrackingFailedListener(
            OnSessionTrackingFailedListener onSessionTrackingFailedListener);

    void setOnEventTrackingSucceededListener(
            OnEventTrackingSucceededListener onEventTrackingSucceededListener);

    void setOnEventTrackingFailedListener(
            OnEventTrackingFailedListener onEventTrackingFailedListener);

    /**
     * Builds the configuration from the context, app token and environment; the helper passes
     * either "sandbox" or "production" as the environment.
     */
    void createAdjustConfig(Context context, String appToken, String environment);

    AdjustConfig getAdjustConfig();

    OnAttributionChangedListener getOnAttributionChangedListener();

    OnEventTrackingFailedListener getOnEventTrackingFailedListener();

    OnEventTrackingSucceededListener getOnEventTrackingSucceededListener();

    OnSessionTrackingFailedListener getOnSessionTrackingFailedListener();

    OnSessionTrackingSucceededListener getOnSessionTrackingSucceededListener();
}
