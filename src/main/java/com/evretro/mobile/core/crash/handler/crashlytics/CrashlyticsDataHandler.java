/*
 * Backs the crash-report handler with the FirebaseCrashlytics singleton: start turns collection on
 * without using the Application it is passed, and setVendorID becomes the Crashlytics user id.
 */
package com.evretro.mobile.core.crash.handler.crashlytics;

import android.app.Application;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evretro.mobile.core.crash.CrashReportDataHandler;

/**
 * Sends crash reports through Firebase Crashlytics.
 */
public class CrashlyticsDataHandler implements CrashReportDataHandler {

    @Override
    public void start(Application application) {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    @Override
    public void setVendorID(String vendorID) {
        // Crashlytics is given an empty string in place of null.
        FirebaseCrashlytics.getInstance().setUserId(vendorID == null ? "" : vendorID);
    }
}
