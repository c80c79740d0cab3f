/*
 * Static logging entry points. The two-argument overloads have empty bodies, so every call has no
 * effect, including the one-argument forms that forward a null Throwable.
 */
package com.evretro.mobile.core.util;

public class EvretroLog {


    private final static String REMOTE_CONFIG = "FirebaseRemoteConfig: ";


    private static String TAG = "EvretroLog";
    /**
     * Message text with the REMOTE_CONFIG prefix, for reporting a failed remote config fetch.
     */
    public static String UNAVAILABLE_FETCH_FLAGS = REMOTE_CONFIG + "Failed to fetch remote configs";
    public static int ctr = 0;

    /**
     * Logging wrappers; all output is currently disabled.
     */

    public static void Log(String inMsg) {
        Log(inMsg, null);
    }


    public static void LogWarning(String inMsg) {
        LogWarning(inMsg, null);
    }


    public static void LogError(String inMsg) {
        LogError(inMsg, null);
    }


    public static void LogInfo(String inMsg) {
        LogInfo(inMsg, null);
    }


    public static void Log(String inMsg, Throwable inThrowable) {
    }


    public static void LogWarning(String inMsg, Throwable inThrowable) {
    }


    public static void LogError(String inMsg, Throwable inThrowable) {
    }


    public static void LogInfo(String inMsg, Throwable inThrowable) {
    }
}
