/*
 * Static facade of the tracking SDK: each call either forwards to the ConnectTrackerCore singleton
 * or, while sandbox mode is on, only logs its arguments through LogUtils.SandboxLog and returns.
 * The sandbox flag is written by init(ConnectTrackerOptions) and by the deprecated init overloads
 * that take a sandbox argument. Most event, push and init calls check it. Location, stop, deep
 * link, tracking-toggle, notification-read and data-deletion calls skip the check and always reach
 * the core.
 */
package com.brarinex.connectsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Pair;

public class ConnectTracker {


    /**
     * Shared by all static calls; false until an init overload with a sandbox argument sets it,
     * and release() leaves it unchanged.
     */
    protected static boolean _sandboxMode;



    public static void init(ConnectTrackerOptions connectTrackerOptions){

        // Stored before the check, so a later call with sandbox off turns forwarding back on.
        _sandboxMode = connectTrackerOptions.isSandboxMode();

        if (_sandboxMode) {
            LogUtils.SandboxLog("init sandbox mode", true);
            // Returns before the core is touched, so this call never initializes
            // ConnectTrackerCore.
            return;
        }

        ConnectTrackerCore.instance().init(connectTrackerOptions);

    }



    @Deprecated
    public static void init(Context context) {

        // Only reads the flag left by an earlier init; this overload cannot change it.
        if (_sandboxMode) {
            return;
        }

        ConnectTrackerCore.instance().init(context);
    }


    @Deprecated
    public static void initWithLocationServices(Context context){
        if(_sandboxMode){
            return;
        }

        // Identical to init(Context) except for the extra true argument passed to the core.
        ConnectTrackerCore.instance().init(context, true);
    }

    @Deprecated
    public static void initWithLocationServices(Context context, boolean sandboxMode){
        _sandboxMode = sandboxMode;

        if(_sandboxMode){
            LogUtils.SandboxLog("init sandbox mode", true);
            return;
        }

        ConnectTrackerCore.instance().init(context,true);
    }

    /**
     * Init SDK passing a custom base url
     * @param context Context of the app
     * @param baseUrl base url to point the SDK
     */
    @Deprecated
    public static void init(Context context, String baseUrl) {

        // Set before core init so the URL is in place when the core starts; this overload has no
        // sandbox check and initializes the core even if sandbox was turned on earlier.
        ConnectSDKPreferences.SetBaseUrl(baseUrl);

        ConnectTrackerCore.instance().init(context);

    }

    /**
     * Init SDK and set the sandbox flag. In sandbox mode the calls are only logged and no data is sent to the server.
     * @param context Context of the app
     * @param enableSandboxMode Flag that determines if the data will be sent or not.
     */
    @Deprecated
    public static void init(Context context, boolean enableSandboxMode) {

        _sandboxMode = enableSandboxMode;

        if (_sandboxMode) {
            LogUtils.SandboxLog("init sandbox mode", true);
            return;
        }

        ConnectTrackerCore.instance().init(context);
    }

    public static void onLocationPermissionGranted(){
        ConnectTrackerCore.instance().onLocationPermissionGranted();
    }
    public static void onLocationPermissionDenied(){
        ConnectTrackerCore.instance().onLocationPermissionDenied();
    }
    public static void onWillRequestLocationPermission(){
        ConnectTrackerCore.instance().onWillAskLocationPermission();

    }
    /**
     * Not sandbox-gated; it always reaches the core.
     */
    public static void onStop(){
        ConnectTrackerCore.instance().stop();
    }



    /**
     * Initialize push notifications. It should be called after SDK initialization is done. ({@link #init(Context)} or {@link #init(Context, boolean)})
     */
    @Deprecated
    public static void initPushNotifications(String senderId) {

        if (_sandboxMode) {
            // senderId appears only in this log line; the core call below takes no argument.
            LogUtils.SandboxLog(String.format("Init push notifications sender ID: [%s]", senderId), true);
            return;
        }

        ConnectTrackerCore.instance().initPushNotifications();
    }
    @Deprecated
    public static void initPushNotifications() {
        // No sandbox check, unlike the overload above, so this reaches the core even in sandbox
        // mode.
        ConnectTrackerCore.instance().initPushNotifications();
    }

    protected static void setContext(Context context){
        ConnectTrackerCore.instance().setContext(context);
    }
    /**
     * Tracks the opening of the push notification contained in the intent.
     *
     * @param intent Intent information
     */
    private static void onNewIntent(Intent intent) {
        // The intent goes to the core's trackPushOpen unchanged.
        ConnectTrackerCore.instance().trackPushOpen(intent);
    }

    /**
     * Defines or replaces the current connected's push notification as the one on the parameter.
     * @param pushNotification Push notification information
     */
    @Deprecated
    public static void setNotification(ConnectPushNotification pushNotification) {

        if (_sandboxMode) {
            // A null pushNotification throws NullPointerException here in sandbox mode, because
            // toString() is called on it.
            LogUtils.SandboxLog(String.format("Set notifications: [%s]", pushNotification.toString()));
            return;
        }

        ConnectTrackerCore.instance().setNotification(pushNotification);
    }


    /**
     * Returns current push notification.
     * @return the latest push notification opened.
     */

    public static ConnectPushNotification getNotification(){

        // Not sandbox-gated; it always queries the core.
        return ConnectTrackerCore.instance().getNotification();
    }

    /**
     * Registers the current FCM token.
     *
     * @param token FCM current token
     */
    protected static void fcmRegister(String token) {

        if (_sandboxMode) {
            // The token is written to the sandbox log instead of being registered.
            LogUtils.SandboxLog(String.format("FCM Register token: [%s]", token), true);
            return;
        }

        ConnectTrackerCore.instance().fcmRegister(token);
    }

    /**
     * Tracks an event by its name.
     *
     * @param event Event name
     */
    public static void trackEvent(String event) {

        if (_sandboxMode) {
            LogUtils.SandboxLog(String.format("Track event: [%s]", event), true);
            return;
        }

        ConnectTrackerCore.instance().trackEvent(event);
    }

    /**
     * Tracks an event with a category and a value.
     *
     * @param event    Event name
     * @param category Event category
     * @param value    Event value
     */
    public static void trackEvent(String event, String category, Pair<String,String> value) {

        if (_sandboxMode) {
            // value.toString() is called directly, so a null pair throws NullPointerException in
            // sandbox mode.
            LogUtils.SandboxLog(String.format("Track event: [%s], [%s], [%s]", event, category, value.toString()), true);
            return;
        }

        ConnectTrackerCore.instance().trackEvent(event, category, value);
    }

    /**
     * Tracks an event with a category.
     *
     * @param event    Event name
     * @param category Event category
     */
    public static void trackEvent(final String event, final String category) {

        if (_sandboxMode) {
            LogUtils.SandboxLog(String.format("Track event: [%s], [%s]", event, category), true);
            return;
        }

        ConnectTrackerCore.instance().trackEvent(event, category);
    }




    /**
     * Releases the tracker core instance.
     */
    @Deprecated
    public static void release() {
        // Drops only the core singleton; the sandbox flag and the base URL in
        // ConnectSDKPreferences keep their values, and the next call goes through instance()
        // again.
        ConnectTrackerCore.releaseInstance();
    }


    public static SharedPreferences getSharedPreferences(){
        // Comes from ConnectDeviceInfo rather than the core, and is not sandbox-gated.
        return ConnectDeviceInfo.instance().getSharedPreferences();
    }


    protected static  String getNotificationActivityClass(){
        return ConnectTrackerCore.instance().getNotificationActivityClass();
    }

    protected static void setNotificationSmallIcon(int id){
        ConnectTrackerCore.instance().setNotificationSmallIcon(id);
    }

    /**
     * Not sandbox-gated; deep links are always passed to the core.
     */
    public static void appWillOpenUrl(Uri deeplink) {
        ConnectTrackerCore.instance().appWillOpenUrl(deeplink);
    }

    /**
     * Not sandbox-gated; both arguments go to the core unchanged.
     */
    public static void resolveDeeplink(String deeplinkToResolve, String[] deeplinkResolve ){
        ConnectTrackerCore.instance().resolveDeeplink(deeplinkToResolve,deeplinkResolve);
    }

    /**
     * value that indicates whether connected tracking is on or off.
     */
    public static boolean isTrackingOn(){
        // Reports the core's isEnable; with no sandbox check, it reflects the core's state even in
        // sandbox mode.
        return ConnectTrackerCore.instance().isEnable();
    }

    /**
     * Turns tracking on.
     */
    public static void turnOnTracking(){
        // Turning tracking on or off changes the core's state only; the sandbox flag is untouched.
        ConnectTrackerCore.instance().setEnable(true);
    }

    /**
     * Turns tracking off.
     */
    public static void turnOffTracking(){
        ConnectTrackerCore.instance().setEnable(false);
    }


    /**
     * returns if core is initialized.
     */
    public static boolean isInitialized(){
        return ConnectTrackerCore.instance().isInitialized();
    }

    /**
     * Not sandbox-gated, so the deletion request always reaches the core.
     */
    public static void deleteUserData(){
        ConnectTrackerCore.instance().deleteUserData();
    }


    /**
     * Empty body; calling it has no effect on the core.
     */
    @Deprecated
    public static void onResume() {
    }


    /**
     * Empty body; calling it has no effect on the core.
     */
    @Deprecated
    public static void onPause() {
    }

}
