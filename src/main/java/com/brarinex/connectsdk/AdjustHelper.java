/*
 * Holds state and operations shared by the Adjust integration. It turns the server setup response
 * into the token, the sandbox flag and an event-name-to-token map, keeps session callback
 * parameters in step, and forwards push token, deep link and enable calls to the AdjustWrapper.
 * Subclasses supply initialization and event tracking, reading the map and the sandbox flag
 * through the protected accessors. The tracker callback, callback queue and callback utilities are
 * shared with the subclass; the queue is created lazily from whichever tracker callback is set
 * when it is first requested, so setConnectTrackerCallback should come before that.
 */
package com.brarinex.connectsdk;

import android.content.Context;
import android.net.Uri;

import com.adjust.sdk.AdjustLinkResolution;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

abstract class AdjustHelper {

    private boolean isSandbox;
    /**
     * Maps event names from the setup response to the tokens tracked by the SDK; it stays null
     * until a response with a non-empty event_mapping array is parsed.
     */
    private Map<String, String> adjustMapping;
    private Context applicationContext;
    private ConnectTrackerCallback connectTrackerCallback;
    private CallbackQueue callbackQueue;
    private AdjustWrapper adjustWrapper;
    private AdjustConfigWrapper adjustConfigWrapper;
    private ConnectTrackerCallbackUtils connectTrackerCallbackUtils;

    public AdjustHelper(Context applicationContext) {
        this(applicationContext, new AdjustWrapperImpl(), new AdjustConfigWrapperImpl());
    }

    public AdjustHelper(Context applicationContext, AdjustWrapper adjustWrapper,
                        AdjustConfigWrapper adjustConfigWrapper) {
        this.applicationContext = applicationContext;
        this.adjustWrapper = adjustWrapper;
        this.adjustConfigWrapper = adjustConfigWrapper;
        // Built from the wrapper passed in here; replacing the wrapper later with setAdjustWrapper
        // does not update these utilities.
        this.connectTrackerCallbackUtils = new ConnectTrackerCallbackUtils(getAdjustWrapper());
    }

    /**
     * Reads data.adj_token into ConnectDeviceInfo. Only when that token is non-empty does it read
     * data.is_sandbox (false when absent) and the data.event_mapping array of name/key objects.
     * Any JSON error, such as a missing data object or adj_token, is caught and only logged, which
     * leaves earlier state in place.
     */
    public void createAdjustMapping(JSONObject response) {
        try {
            LogUtils.d("Loggin CI Setup Response: " + response.toString(2));
            ConnectDeviceInfo.instance().setAdjustToken(response.getJSONObject("data").getString("adj_token"));

            if (!StringUtils.isNullOrEmpty(ConnectDeviceInfo.instance().getAdjustToken())) {
                isSandbox = response.getJSONObject("data").has("is_sandbox") ?
                        response.getJSONObject("data").getBoolean("is_sandbox") : false;

                if (response.getJSONObject("data").has("event_mapping") &&
                        !response.getJSONObject("data").isNull("event_mapping") &&
                        response.getJSONObject("data").getJSONArray("event_mapping").length() > 0) {

                    JSONArray eventsArray = response.getJSONObject("data").getJSONArray("event_mapping");
                    // The map is assigned before the loop, so an entry that fails midway leaves a
                    // partial map. A repeated name keeps the key of its last occurrence: for
                    // example, [{name:a,key:k1},{name:a,key:k2}] maps a to k2.
                    adjustMapping = new HashMap<>();

                    for (int i = 0; i < eventsArray.length(); i++) {
                        JSONObject eventObject = eventsArray.getJSONObject(i);
                        String eventName = eventObject.getString("name");
                        String eventKey = eventObject.getString("key");

                        adjustMapping.put(eventName, eventKey);
                    }

                    LogUtils.d("External SDK event mapping: " + adjustMapping.toString(), true);
                } else {
                    LogUtils.e("No event mapping setup to this application.", true);
                }
            } else {
                LogUtils.e("External SDK key not found.", true);
            }
        } catch (Exception e) {
            LogUtils.e("Error creating external SDK mapping: " + e.getMessage(), e);
        }
    }

    abstract boolean isAdjustInitialized();

    abstract void initAdjust();

    abstract boolean trackAdjustEvent(String eventName, String valueToSum);

    /**
     * Removing the parameter first lets a new value replace an old one, and a null or empty value
     * simply clears the parameter.
     */
    protected void addSessionCallbackParameter(String key, String value) {
        adjustWrapper.removeSessionCallbackParameter(key);

        if (!StringUtils.isNullOrEmpty(value)) {
            adjustWrapper.addSessionCallbackParameter(key, value);
        }
    }

    protected void logD(String message) {
        LogUtils.d("AdjustHelper - " + message);
    }

    public void setSessionLocationId(String locationId) {
        LogUtils.d("Will set location id: " + locationId);

        adjustWrapper.removeSessionCallbackParameter(ConnectDeviceInfo.LOCATION_ID);

        if (!StringUtils.isNullOrEmpty(locationId)) {
            adjustWrapper.addSessionCallbackParameter(ConnectDeviceInfo.LOCATION_ID, locationId);
        }
    }

    /**
     * Unlike the other parameter setters, this neither removes the old parameter first nor skips
     * an empty token.
     */
    public void setFcmToken(String fcmToken) {
        adjustWrapper.addSessionCallbackParameter("registration_token", fcmToken);
        adjustWrapper.setPushToken(fcmToken, applicationContext);
    }

    public void stop() {

    }

    public void appWillOpenUrl(Uri url) {
        adjustWrapper.appWillOpenURL(url, applicationContext);
    }

    /**
     * Adapts the SDK's link resolution callback to the caller's DeepLinkResolutionCallback,
     * passing the resolved Uri through unchanged.
     */
    public void resolveDeeplink(String url, String[] acceptedDeeplink,
                                final DeepLinkResolutionCallback callback) {
        adjustWrapper.linkResolution(url, acceptedDeeplink, new AdjustLinkResolution.AdjustLinkResolutionCallback() {
            @Override
            public void resolvedLinkCallback(Uri resolvedLink) {
                callback.resolvedLinkCallback(resolvedLink);
            }
        });
    }

    public boolean isEnabled() {
        return adjustWrapper.isEnabled();
    }

    public void setEnable(boolean enabled) {
        adjustWrapper.setEnable(enabled);
    }

    protected boolean isSandbox() {
        return isSandbox;
    }

    protected void setSandbox(boolean sandbox) {
        isSandbox = sandbox;
    }

    protected Map<String, String> getAdjustMapping() {
        return adjustMapping;
    }

    protected void setAdjustMapping(Map<String, String> adjustMapping) {
        this.adjustMapping = adjustMapping;
    }

    protected Context getApplicationContext() {
        return applicationContext;
    }

    protected void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    protected ConnectTrackerCallback getConnectTrackerCallback() {
        return connectTrackerCallback;
    }

    protected void setConnectTrackerCallback(ConnectTrackerCallback connectTrackerCallback) {
        this.connectTrackerCallback = connectTrackerCallback;
    }

    /**
     * Lazily creates the queue with the tracker callback and utilities current at that moment. A
     * queue that already exists does not see a callback set afterwards, unless setCallbackQueue
     * replaces the queue.
     */
    protected CallbackQueue getCallbackQueue() {
        if (callbackQueue == null) {
            callbackQueue = new InMemoryCallbackQueue(connectTrackerCallback,
                    getConnectTrackerCallbackUtils());
        }

        return callbackQueue;
    }

    protected void setCallbackQueue(CallbackQueue callbackQueue) {
        this.callbackQueue = callbackQueue;
    }

    public AdjustWrapper getAdjustWrapper() {
        return adjustWrapper;
    }

    public void setAdjustWrapper(AdjustWrapper adjustWrapper) {
        this.adjustWrapper = adjustWrapper;
    }

    public AdjustConfigWrapper getAdjustConfigWrapper() {
        return adjustConfigWrapper;
    }

    public void setAdjustConfigWrapper(AdjustConfigWrapper adjustConfigWrapper) {
        this.adjustConfigWrapper = adjustConfigWrapper;
    }

    public ConnectTrackerCallbackUtils getConnectTrackerCallbackUtils() {
        return connectTrackerCallbackUtils;
    }

    public void setConnectTrackerCallbackUtils(ConnectTrackerCallbackUtils connectTrackerCallbackUtils) {
        this.connectTrackerCallbackUtils = connectTrackerCallbackUtils;
    }
}
