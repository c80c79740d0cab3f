/*
 * Starts the Adjust SDK once a token is known, maps event names to SDK tokens for tracking, and
 * reports results to the ConnectTrackerCallback. initAdjust builds the config, adds session
 * parameters, installs the SDK listeners, starts the SDK and hooks activity resume and pause.
 * While the SDK has no attribution, session and event results go into the callback queue; the
 * first attribution reported while isFirstOpenAdjust holds flushes that queue. trackAdjustEvent
 * initializes lazily, then looks up the token and tracks the event, sending a failure callback
 * when no token applies.
 */
package com.brarinex.connectsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeviceIdsRead;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;

class AdjustHelperImpl extends AdjustHelper {

    /**
     * Set only after the whole init sequence finishes without an exception, so a throw midway
     * leaves it false and the next initAdjust call retries from the start.
     */
    private boolean adjustInitialized;
    /**
     * Set when the SDK classes are absent; after that, initAdjust never tries again in this
     * instance.
     */
    private boolean failedInitializing = false;

    public AdjustHelperImpl(Context applicationContext) {
        super(applicationContext);
    }

    public AdjustHelperImpl(Context applicationContext, AdjustWrapper adjustWrapper,
                            AdjustConfigWrapper adjustConfigWrapper) {
        super(applicationContext, adjustWrapper, adjustConfigWrapper);
    }

    @Override
    public boolean isAdjustInitialized() {
        return adjustInitialized;
    }

    @Override
    public void initAdjust() {
        try {
            LogUtils.d(String.format("Init external SDK: %s - %s", adjustInitialized,
                    ConnectDeviceInfo.instance().getAdjustToken()));

            // Runs at most once per instance, only with a non-empty token from
            // createAdjustMapping, and not after the SDK was found missing.
            if (!adjustInitialized && !StringUtils.isNullOrEmpty(ConnectDeviceInfo.instance().getAdjustToken()) &&
                    !failedInitializing) {

                if (adjustExists()) {
                    // The flag comes from data.is_sandbox in the setup response and is false when
                    // that field is absent.
                    String environment = isSandbox() ? "sandbox" : "production";
                    // Must come before the log level and listener setters, which act on the config
                    // created here and would otherwise hit a null config.
                    getAdjustConfigWrapper().createAdjustConfig(getApplicationContext(),
                            ConnectDeviceInfo.instance().getAdjustToken(), environment);

                    if (LogUtils.shouldLog()) {
                        getAdjustConfigWrapper().setLogLevel(LogLevel.VERBOSE);
                    }

                    addImpressionIdSessionParameter();

                    String trackingId = ConnectDeviceInfo.instance().getTrackingId();
                    String adjustToken = ConnectDeviceInfo.instance().getAdjustToken();
                    String sdkVersion = ConnectDeviceInfo.instance().getSdkVersion();

                    LogUtils.d("Tracking Id fetched for callback parameter: " + trackingId);
                    LogUtils.d("Adjust Token fetched for callback parameter: " + adjustToken);
                    LogUtils.d("Sdk Version fetched for callback parameter: " + sdkVersion);

                    // Each parameter is removed and re-added, so a retry after a failed init does
                    // not stack values, and a null or empty value leaves the parameter unset.
                    addSessionCallbackParameter(ConnectDeviceInfo.TRACKING_ID, trackingId);

                    addSessionCallbackParameter(ConnectDeviceInfo.ADJUST_TOKEN, adjustToken);

                    addSessionCallbackParameter(ConnectDeviceInfo.CI_SDK_VERSION, sdkVersion);

                    addSessionCallbackParameter(ConnectDeviceInfo.REGISTRATION_TOKEN,
                            ConnectDeviceInfo.instance().getRegistrationToken());

                    addSessionCallbackParameter(ConnectDeviceInfo.REFERRER,
                            ConnectDeviceInfo.instance().getReferrer());

                    // The listeners are installed before onCreate, so the config handed to the SDK
                    // already carries them.
                    setAdjustCallback();

                    getAdjustWrapper().onCreate(getAdjustConfigWrapper());
                    setActivityCallbacks();

                    // Resumes tracking at once instead of waiting for the next activity resume
                    // seen by the callbacks registered just above.
                    getAdjustWrapper().onResume();
                    adjustInitialized = true;
                    LogUtils.d("External SDK initialized. Is sandbox: " + isSandbox(), true);
                } else {
                    failedInitializing = true;
                    LogUtils.e("External SDK dependency not added. " +
                            "Please follow the documentation to add the dependency.", true);
                }
            }
        } catch (Exception e) {
            if (LogUtils.shouldLog()) {
                LogUtils.e("Error initializing external SDK: " + e.getMessage(), e);
            } else {
                LogUtils.e("Error initializing external SDK: " + e.getMessage(), true);
            }
        }
    }

    /**
     * Attaches listeners only when a tracker callback is set, so setConnectTrackerCallback must
     * run before initAdjust or no results are ever reported. Each listener routes its result to
     * the queue while no attribution exists, and straight to the callback afterwards.
     */
    private void setAdjustCallback() {
        if (getConnectTrackerCallback() != null) {

            // Stores the advertising id in ConnectDeviceInfo when the SDK reads it, independently
            // of the listeners below.
            getAdjustWrapper().getGoogleAdId(getApplicationContext(), new OnDeviceIdsRead() {
                @Override
                public void onGoogleAdIdRead(String googleAdId) {
                    ConnectDeviceInfo.instance().setAdvertisingId(googleAdId);
                    logD("Got advertising id: " + googleAdId);
                }
            });

            // On a launch that is not a first open, no attribution listener is installed, so
            // queued results are not flushed from here.
            if (!upgradedFromNonWrapperSdk()) {
                getAdjustConfigWrapper().setOnAttributionChangedListener(new OnAttributionChangedListener() {
                    @Override
                    public void onAttributionChanged(AdjustAttribution adjustAttribution) {
                        logD("onAttributionChanged: " + adjustAttribution.toString());

                        if (ConnectDeviceInfo.instance().isFirstOpenAdjust()) {
                            ConnectDeviceInfo.instance().setFirstOpenAdjust();

                            // sendCallbacks is called before onAttributionChanged, so queued
                            // results are handed over before the attribution itself is reported.
                            getCallbackQueue().sendCallbacks();

                            getConnectTrackerCallback().onAttributionChanged(
                                    getConnectTrackerCallbackUtils().getConnectTrackerAttribution());
                        }
                    }
                });
            }

            getAdjustConfigWrapper().setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
                @Override
                public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess adjustSessionSuccess) {
                    logD("onFinishedSessionTrackingSucceeded: " + adjustSessionSuccess.toString());

                    ConnectTrackerSession connectTrackerSession = getConnectTrackerCallbackUtils()
                            .getConnectTrackerSession(adjustSessionSuccess.timestamp);

                    // Queued sessions wait for the first-attribution flush; once an attribution
                    // exists, they go straight to the callback.
                    if (shouldAddToQueue()) {
                        getCallbackQueue().addSessionStartSuccess(connectTrackerSession);
                    } else {
                        getConnectTrackerCallback().onSessionStartSuccess(connectTrackerSession);
                    }
                }
            });

            getAdjustConfigWrapper().setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener() {
                @Override
                public void onFinishedSessionTrackingFailed(AdjustSessionFailure adjustSessionFailure) {
                    logD("onFinishedSessionTrackingFailed: " + adjustSessionFailure.toString());

                    // Sessions ignored as too frequent, without retry, are not reported as failures
                    boolean shouldIgnore = !adjustSessionFailure.willRetry
                            && !StringUtils.isNullOrEmpty(adjustSessionFailure.message)
                            && adjustSessionFailure.message.contains("Ignoring too frequent session");

                    // Example: a failure with willRetry false and a message containing "Ignoring
                    // too frequent session" is dropped, while the same message with willRetry true
                    // is still reported.
                    if (!shouldIgnore) {
                        ConnectTrackerSessionFailed connectTrackerSessionFailed = getConnectTrackerCallbackUtils()
                                .getConnectTrackerSessionFailed(
                                        adjustSessionFailure.willRetry, adjustSessionFailure.timestamp);

                        if (shouldAddToQueue()) {
                            getCallbackQueue().addSessionStartError(connectTrackerSessionFailed);
                        } else {
                            getConnectTrackerCallback().onSessionStartFailed(connectTrackerSessionFailed);
                        }
                    }
                }
            });

            getAdjustConfigWrapper().setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
                @Override
                public void onFinishedEventTrackingSucceeded(AdjustEventSuccess adjustEventSuccess) {
                    logD("onFinishedEventTrackingSucceeded: " + adjustEventSuccess.toString());
                    // Finds, in reverse, the event name whose mapped token equals the reported
                    // token; events with no mapped name produce no callback at all.
                    String eventName = CollectionUtils.getKey(getAdjustMapping(), adjustEventSuccess.eventToken);

                    if (!StringUtils.isNullOrEmpty(eventName)) {
                        ConnectTrackerEvent connectTrackerEvent = getConnectTrackerCallbackUtils()
                                .getConnectTrackerEvent(eventName, adjustEventSuccess.timestamp, true);

                        if (shouldAddToQueue()) {
                            getCallbackQueue().addSuccessEvent(connectTrackerEvent);
                        } else {
                            getConnectTrackerCallback().onEventTracked(connectTrackerEvent);
                        }
                    }
                }
            });

            getAdjustConfigWrapper().setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
                @Override
                public void onFinishedEventTrackingFailed(AdjustEventFailure adjustEventFailure) {
                    logD("setOnEventTrackingFailedListeners: " + adjustEventFailure.toString());

                    // Unlike the success path, a failure is reported even when no name is found,
                    // and it then carries a null event name.
                    String eventName = getAdjustMapping() != null && getAdjustMapping().size() > 0 ?
                            CollectionUtils.getKey(getAdjustMapping(), adjustEventFailure.eventToken) : null;

                    ConnectTrackerFailedEvent connectTrackerFailedEvent = getConnectTrackerCallbackUtils()
                            .getConnectTrackerFailedEvent(eventName, adjustEventFailure.timestamp,
                                    adjustEventFailure.willRetry, true);

                    sendEventTrackFailedCallback(connectTrackerFailedEvent);
                }
            });
        }
    }

    /**
     * Queued while no attribution exists; otherwise delivered only when a tracker callback is set,
     * so the direct path tolerates a null callback.
     */
    private void sendEventTrackFailedCallback(ConnectTrackerFailedEvent connectTrackerFailedEvent) {
        if (shouldAddToQueue()) {
            getCallbackQueue().addErrorEvent(connectTrackerFailedEvent);
        } else if (getConnectTrackerCallback() != null){
            getConnectTrackerCallback().onEventTrackFailed(connectTrackerFailedEvent);
        }
    }

    /**
     * Uses the SDK's current attribution as the sign that the first attribution has arrived; null
     * means results must wait in the queue.
     */
    private boolean shouldAddToQueue() {
        return getAdjustWrapper().getAttribution() == null;
    }

    /**
     * An id of zero or below becomes null, which clears old_impression_id; for example, 42 is sent
     * as "42".
     */
    private void addImpressionIdSessionParameter() {
        long impressionId = ConnectDeviceInfo.instance().getImpressionId();
        String impressionString = null;

        if (impressionId > 0) {
            impressionString = String.valueOf(impressionId);
        }

        addSessionCallbackParameter("old_impression_id",
                impressionString);
    }

    /**
     * Returns true only when the SDK trackEvent call was reached without an exception. Example:
     * with the mapping purchase to k1, trackAdjustEvent("purchase", "9.99") tracks k1 with the
     * callback parameter value=9.99. An unmapped name or an uninitialized SDK returns false and
     * sends a failure callback, while an exception returns false and is only logged.
     */
    @Override
    public boolean trackAdjustEvent(String eventName, String valueToSum) {
        boolean success = false;

        try {
            // Initializes lazily; this does nothing once the SDK is initialized or after it was
            // found missing.
            initAdjust();

            if (getAdjustMapping() != null && adjustInitialized) {
                String eventToken = getAdjustMapping().get(eventName);
                LogUtils.d("External Key: " + eventToken + " - Event Name: " + eventName);

                if (!StringUtils.isNullOrEmpty(eventToken)) {
                    LogUtils.d(String.format("Will track event in External SDK: %s - %s - %s",
                            eventName, eventToken, valueToSum));

                    AdjustEvent adjustEvent = new AdjustEvent(eventToken);

                    // valueToSum is sent as a string callback parameter named value, and it is
                    // left out when null or empty.
                    if (!StringUtils.isNullOrEmpty(valueToSum)) {
                        adjustEvent.addCallbackParameter("value", valueToSum);
                    }

                    getAdjustWrapper().trackEvent(adjustEvent);
                    LogUtils.d(String.format("Event tracked in External SDK: %s", eventName), true);
                    success = true;
                } else {
                    sendEventError(eventName);
                }
            } else {
                sendEventError(eventName);
            }
        } catch (Exception e) {
            if (LogUtils.shouldLog()) {
                LogUtils.e("Error tracking event in External SDK: " + e.getMessage(), e);
            } else {
                LogUtils.e("Error tracking event in External SDK: " + e.getMessage(), true);
            }
        }

        return success;
    }

    /**
     * Used both for a missing mapping and for an uninitialized SDK; the failure carries the
     * current time and willRetry set to false.
     */
    private void sendEventError(String eventName) {
        LogUtils.e("Event mapping not found for: " + eventName, true);
        ConnectTrackerFailedEvent connectTrackerFailedEvent = getConnectTrackerCallbackUtils()
                .getConnectTrackerFailedEvent(eventName,
                        DateUtils.currentTime(), false, true);

        sendEventTrackFailedCallback(connectTrackerFailedEvent);
    }

    /**
     * Registration works only with an Application context; otherwise resume and pause are never
     * forwarded. Of the lifecycle events, only resumed and paused reach the SDK, and the rest are
     * just logged.
     */
    private void setActivityCallbacks() {
        if (getApplicationContext() instanceof Application) {
            ((Application) getApplicationContext()).
                    registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                        @Override
                        public void onActivityCreated(Activity activity, Bundle bundle) {
                            LogUtils.d("Acitivity Lifecycle - onActivityCreated - " + activity.getClass().getName());
                        }

                        @Override
                        public void onActivityStarted(Activity activity) {
                            LogUtils.d("Acitivity Lifecycle - onActivityStarted - " + activity.getClass().getName());
                        }

                        @Override
                        public void onActivityResumed(Activity activity) {
                            getAdjustWrapper().onResume();
                            LogUtils.d("Acitivity Lifecycle - onActivityResumed - " + activity.getClass().getName());
                        }

                        @Override
                        public void onActivityPaused(Activity activity) {
                            getAdjustWrapper().onPause();
                            LogUtils.d("Acitivity Lifecycle - onActivityPaused - " + activity.getClass().getName());
                        }

                        @Override
                        public void onActivityStopped(Activity activity) {
                            LogUtils.d("Acitivity Lifecycle - onActivityStopped - " + activity.getClass().getName());
                        }

                        @Override
                        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                            LogUtils.d("Acitivity Lifecycle - onActivitySaveInstanceState - " + activity.getClass().getName());
                        }

                        @Override
                        public void onActivityDestroyed(Activity activity) {
                            LogUtils.d("Acitivity Lifecycle - onActivityDestroyed - " + activity.getClass().getName());
                        }
                    });
        }
    }

    /**
     * Treats any launch that is not a first open as an upgrade.
     */
    private boolean upgradedFromNonWrapperSdk() {
        return !ConnectDeviceInfo.instance().isFirstOpen();
    }

    /**
     * Checks that the SDK's AdjustConfig class can be loaded at runtime; a ClassNotFoundException
     * or any other exception here counts as the SDK being absent.
     */
    private boolean adjustExists() {
        try {
            Class.forName("com.adjust.sdk.AdjustConfig");
            return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sets the flag directly, bypassing the checks and setup in initAdjust.
     */
    void setAdjustInitialized(boolean adjustInitialized) {
        this.adjustInitialized = adjustInitialized;
    }
}
