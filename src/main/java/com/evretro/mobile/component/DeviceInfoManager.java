/*
 * Device facts for the app. The device id is a random UUID made on first use and kept in the
 * secure store, so it stays the same across starts until the app's data is cleared. Online means
 * the active network is connected or connecting.
 */
package com.evretro.mobile.component;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import com.evretro.mobile.network.model.DeviceInfo;
import com.evretro.mobile.network.util.NetworkUtil;
import com.evretro.mobile.persistence.repository.util.EvretroSecurePreferences;

import java.util.UUID;

public class DeviceInfoManager implements DeviceInformation {
    private static final String PREF_DEVICE = "pref_device";
    private static final String KEY_DEVICE_ID = "device_id";

    public static synchronized String getDeviceID() {
        EvretroSecurePreferences preferences = new EvretroSecurePreferences(PREF_DEVICE);
        String deviceId = preferences.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_DEVICE_ID, deviceId).commit();
        }
        return deviceId;
    }

    /**
     * Raises the window to full brightness while it is shown, so a code on screen scans well.
     */
    public static void setBrightensToMax(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        activity.getWindow().setAttributes(layoutParams);
    }

    @Override
    public String getDeviceId() {
        return getDeviceID();
    }

    @Override
    public boolean isDeviceOnline() {
        return NetworkUtil.isConnected();
    }

    /**
     * The id, maker and model of this device.
     */
    @Override
    public DeviceInfo generateDeviceInfo(boolean accessLocation) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceId(getDeviceID());
        deviceInfo.setManufacturer(Build.MANUFACTURER);
        deviceInfo.setModel(Build.MODEL);
        return deviceInfo;
    }
}
