/*
 * Routes crash-report startup and vendor IDs to a set of data handlers through one process-wide
 * instance. The constructor fills a default list from a stored preference, while a custom list,
 * when set and non-empty, takes precedence. getCurrentDataHandlers() makes that choice on every
 * call. start() must succeed once with a non-null Application before setVendorID() has any effect,
 * and later start calls are ignored.
 */
package com.evretro.mobile.core.crash;

import android.app.Application;

import com.evretro.mobile.core.crash.handler.crashlytics.CrashlyticsDataHandler;
import com.evretro.mobile.persistence.repository.util.EvretroSharedPreferences;

import java.util.ArrayList;

/**
 * Entry point and API for the Crash Report Core Library.
 */
public class CrashReportManager implements CrashReportCore {

    /**
     * PRIVATE FIELDS
     */
    private static volatile CrashReportManager sCrashReportManager;
    private ArrayList<CrashReportDataHandler> mEnabledDataHandlers = new ArrayList<>();
    private ArrayList<CrashReportDataHandler> mCustomDataHandlers = null;
    private boolean mIsStarted = false;

    /**
     * SINGLETON BOILERPLATE
     */
    public static CrashReportManager getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the locked second check stops two threads from each creating one.
        if (sCrashReportManager == null) {
            synchronized (CrashReportManager.class) {
                if (sCrashReportManager == null) {
                    sCrashReportManager = new CrashReportManager();
                }
            }
        }
        return sCrashReportManager;
    }

    CrashReportManager() {

        // check preferences to see if crashlytics is enabled
        Boolean crashlyticsEnabledPrefs = EvretroSharedPreferences.CrashlyticsEnabled.getBooleanValueInDefaultContext();
        // A missing preference (null) counts as disabled, leaving the default list empty.
        if (crashlyticsEnabledPrefs != null && crashlyticsEnabledPrefs) {
            mEnabledDataHandlers.add(new CrashlyticsDataHandler());
        }
    }

    // Set the custom data handlers
    public void setCustomDataHandlers(ArrayList<CrashReportDataHandler> crashReportDataHandlers) {
        mCustomDataHandlers = crashReportDataHandlers;
    }

    // get the current data handlers
    ArrayList<CrashReportDataHandler> getCurrentDataHandlers() {
        // An empty custom list falls back to the defaults, e.g. passing new ArrayList<>() behaves
        // like passing null.
        if (mCustomDataHandlers != null && mCustomDataHandlers.size() > 0) {
            return mCustomDataHandlers;
        }
        return mEnabledDataHandlers;
    }

    public void start(Application application, ArrayList<CrashReportDataHandler> dataHandlers) {
        // Replaces the custom list before delegating, so null here reverts to the
        // preference-driven handlers.
        mCustomDataHandlers = dataHandlers;
        start(application);
    }

    @Override
    public void start(Application application) {
        // The started flag is set only after every handler has started, and later calls return at
        // once.
        if (application == null || mIsStarted) {
            return;
        }
        for (CrashReportDataHandler dataHandler: getCurrentDataHandlers()) {
            dataHandler.start(application);
        }
        mIsStarted = true;
    }

    @Override
    public void setVendorID(String vendorID) {
        // Vendor IDs sent before a successful start are discarded, not queued.
        if (!mIsStarted) {
            return;
        }
        for (CrashReportDataHandler dataHandler: getCurrentDataHandlers()) {
            dataHandler.setVendorID(vendorID);
        }
    }
}
