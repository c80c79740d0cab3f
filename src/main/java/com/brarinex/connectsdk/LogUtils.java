package com.brarinex.connectsdk;

import android.util.Log;

/**
 * Logging of the SDK under one tag. Plain messages are written only when shouldLog is true (a
 * debug build of the SDK, or the tag's level set to DEBUG); messages marked important are always
 * written. Sandbox messages record calls that sandbox mode kept from the server.
 */
class LogUtils {
    private static final String TAG = "ConnectSDK";
    private static final String SANDBOX_TAG = "ConnectSDK-Sandbox";

    static boolean shouldLog() {
        return BuildConfig.DEBUG || Log.isLoggable(TAG, Log.DEBUG);
    }

    static void d(String message) {
        d(message, false);
    }

    static void d(String message, boolean important) {
        if (important || shouldLog()) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    static void i(String message) {
        if (shouldLog()) {
            Log.i(TAG, String.valueOf(message));
        }
    }

    static void e(String message) {
        e(message, false);
    }

    static void e(String message, boolean important) {
        if (important || shouldLog()) {
            Log.e(TAG, String.valueOf(message));
        }
    }

    static void e(String message, Throwable throwable) {
        if (shouldLog()) {
            Log.e(TAG, String.valueOf(message), throwable);
        }
    }

    static void SandboxLog(String message) {
        SandboxLog(message, false);
    }

    static void SandboxLog(String message, boolean important) {
        if (important || shouldLog()) {
            Log.i(SANDBOX_TAG, String.valueOf(message));
        }
    }
}
