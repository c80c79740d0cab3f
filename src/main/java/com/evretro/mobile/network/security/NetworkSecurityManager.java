/*
 * Holds the signed-in customer's session token and this install's device id. Both live in one
 * private SharedPreferences file, so every instance reads and writes the same values. The device
 * id is made once, on first request, and then kept for the life of the install.
 */
package com.evretro.mobile.network.security;

import android.content.Context;
import android.content.SharedPreferences;

import com.evretro.mobile.EvretroApplication;

import java.util.UUID;

public class NetworkSecurityManager {

    private static final String PREFERENCES_NAME = "com.evretro.mobile.network.security.NetworkSecurityManager";
    private static final String KEY_SESSION_TOKEN = "session_token";
    private static final String KEY_DEVICE_ID = "device_id";

    private SharedPreferences getPreferences() {
        return EvretroApplication.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String getSessionToken() {
        return getPreferences().getString(KEY_SESSION_TOKEN, null);
    }

    public void setSessionToken(String sessionToken) {
        getPreferences().edit().putString(KEY_SESSION_TOKEN, sessionToken).apply();
    }

    public void clearSessionToken() {
        getPreferences().edit().remove(KEY_SESSION_TOKEN).apply();
    }

    public synchronized String getDeviceId() {
        SharedPreferences preferences = getPreferences();
        String deviceId = preferences.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_DEVICE_ID, deviceId).commit();
        }
        return deviceId;
    }
}
