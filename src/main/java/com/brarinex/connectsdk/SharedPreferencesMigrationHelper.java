/*
 * Copies install and tracking data from older ".v2.playerprefs" or ".playerprefs"
 * SharedPreferences files into the SDK's own preferences file. getUnityPreferenceName picks the
 * source file, and only while the SDK file has no INSTALLED entry; an empty name means there is
 * nothing to migrate. migrateUnity copies the tracking id and, when the old first-install flag is
 * 0, stores the current date as INSTALLED. Any exception is logged and the migration is skipped.
 */
package com.brarinex.connectsdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

class SharedPreferencesMigrationHelper {

    private static final String UNITY_TRACKING_ID = "ConnectSdk_Tracking_ID";
    private static final String UNITY_FIRST_INSTALL_KEY = "ConnectSdk_firstInstall";

    public static void migrateUnity(Context context){

        try {

            String unityPrefName = getUnityPreferenceName(context);

            if(!StringUtils.isNullOrEmpty(unityPrefName)) {

                SharedPreferences oldPrefs = context.getSharedPreferences(unityPrefName, Context.MODE_PRIVATE);
                SharedPreferences.Editor newPrefsEditor = context.getSharedPreferences(ConnectDeviceInfo.getSharedPreferencesName(context), Context.MODE_PRIVATE).edit();

                // The flag must be present and exactly 0; contains is checked first, so the
                // default 1 never decides. INSTALLED gets the current time as Date.toString, not
                // the original install time.
                if (oldPrefs.contains(UNITY_FIRST_INSTALL_KEY) && oldPrefs.getInt(UNITY_FIRST_INSTALL_KEY, 1) == 0) {

                    newPrefsEditor.putString(ConnectDeviceInfo.INSTALLED, new Date().toString());
                }

                if (oldPrefs.contains(UNITY_TRACKING_ID)) {

                    newPrefsEditor.putString(ConnectDeviceInfo.TRACKING_ID, oldPrefs.getString(UNITY_TRACKING_ID, ""));
                }

                // commit writes synchronously; once INSTALLED has been written, later runs find no
                // source file.
                newPrefsEditor.commit();
            }

        } catch (Exception e){

            LogUtils.d("Not possible to migrate shared preferences");
        }
    }

    private static String getUnityPreferenceName(Context context) {
        String prefName = context.getPackageName() + ".v2.playerprefs";

        String prefs = "";

        SharedPreferences newPrefs = context.getSharedPreferences(ConnectDeviceInfo.getSharedPreferencesName(context), Context.MODE_PRIVATE);

        // Migration counts as done once the SDK file has INSTALLED, whatever wrote it.
        if (!newPrefs.contains(ConnectDeviceInfo.INSTALLED)) {

            SharedPreferences unityV2 = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            // A file qualifies only if it holds the first-install key; opening a preferences name
            // that does not exist just gives an empty set.
            if (unityV2.contains(UNITY_FIRST_INSTALL_KEY)) {
                prefs = prefName;
            } else {
                prefName = context.getPackageName() + ".playerprefs";
                SharedPreferences unityV1 = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);

                if (unityV1.contains(UNITY_FIRST_INSTALL_KEY)) {
                    prefs = prefName;
                }
            }
        }
        return prefs;
    }
}
