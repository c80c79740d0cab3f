/*
 * Mutable settings holder handed to the tracker at setup: the context, location use, sandbox flag,
 * a custom push notification, a callback, the app key and an ad-id tracking opt-out. The accessors
 * store and return values with no validation. Fields never set keep Java defaults, so objects read
 * as null and flags as false; sandboxMode is set to false explicitly as well. Callers may set the
 * options in any order before passing the holder on.
 */
package com.brarinex.connectsdk;

import android.content.Context;

public class ConnectTrackerOptions {

    private Context context;
    private boolean useLocationServices;
    private boolean sandboxMode = false;
    private ConnectPushNotification connectPushNotification;
    private ConnectTrackerCallback connectTrackerCallback;
    private String appKey;
    private boolean isDisableAdIdTracking;

    public Context getContext() {
        return context;
    }

    public void setContext(Context mContext) {
        this.context = mContext;
    }

    /**
     * Unlike the other boolean getters, this one has no "is" prefix; it returns false until
     * setUseLocationServices(true) is called.
     */
    public boolean useLocationServices() {
        return useLocationServices;
    }

    public void setUseLocationServices(boolean useLocation) {
        this.useLocationServices = useLocation;
    }

    public boolean isSandboxMode() {
        return sandboxMode;
    }

    public void setSandboxMode(boolean sandboxMode) {
        this.sandboxMode = sandboxMode;
    }

    public ConnectPushNotification getConnectPushNotification() {
        return connectPushNotification;
    }

    public void setConnectPushNotification(ConnectPushNotification connectPushNotification) {
        this.connectPushNotification = connectPushNotification;
    }

    public ConnectTrackerCallback getConnectTrackerCallback() {
        return connectTrackerCallback;
    }

    public void setConnectTrackerCallback(ConnectTrackerCallback connectTrackerCallback) {
        this.connectTrackerCallback = connectTrackerCallback;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public boolean isDisableAdIdTracking() {
        return isDisableAdIdTracking;
    }

    public void setDisableAdIdTracking(boolean disableAdIdTracking) {
        isDisableAdIdTracking = disableAdIdTracking;
    }
}
