/*
 * Starts fraud-detection tooling in two steps. initialization sets up the tracking SDK with the
 * device id at application start. start gathers a device fingerprint and sends it to the menu core
 * with the location permission state.
 */
package com.evretro.mobile.component.security;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.forter.mobile.fortersdk.ForterSDK;
import com.forter.mobile.fortersdk.interfaces.IForterSDK;
import com.forter.mobile.fortersdk.models.TrackType;
import com.iovation.mobile.android.DevicePrint;
import com.evretro.mobile.component.DeviceInfoManager;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.proximity.util.LocationUtil;

public class AntiFraudManager {
    public static void initialization(Application application) {
        String deviceId = DeviceInfoManager.getDeviceID();
        IForterSDK forterSDK = ForterSDK.getInstance();
        forterSDK.init(application, "YOUR_FORTER_SITE_ID", deviceId);

        // Activity lifecycle callbacks are registered only on Android 10 (API 29) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            application.registerActivityLifecycleCallbacks(forterSDK.getActivityLifecycleCallbacks());
        }

        forterSDK.trackAction(TrackType.APP_ACTIVE);

        EvretroLog.LogInfo("Forter SDK initialized");
    }

    public static void start(Context context) {
        initProfiling(context);
    }

    private static void initProfiling(Context context) {

        // A result of 0 is PackageManager.PERMISSION_GRANTED, so this is true only when fine
        // location is granted.
        boolean isPulqPermissionEnabled = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == 0;
        boolean haveGPSServices = LocationUtil.hasLocationServices();

        if (haveGPSServices) {
            LocationUtil.isLocationEnabled();
        }

        // The fingerprint collector must be started before the blackbox string is read from it.
        DevicePrint.start(context);
        String blackBox = DevicePrint.getBlackbox(context);

        EvretroLog.LogInfo("ReD Blackbox: " + blackBox);

        // Neither callback does anything, so the caller gets no result or error from this send.
        CoreConfig.menuCoreInstance().sendDeviceInformation(blackBox, isPulqPermissionEnabled, new CoreBaseResponseListener<String>() {
            @Override
            public void onCompletionSuccess(String data) {
            }

            @Override
            public void onCompletionFailure(String errorMessage) {
            }
        });
    }
}
