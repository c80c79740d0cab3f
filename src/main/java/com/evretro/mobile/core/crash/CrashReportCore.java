package com.evretro.mobile.core.crash;

import android.app.Application;

/**
 * Crash reporting: started once with the application, then told the signed-in customer's vendor
 * id so that reports carry it.
 */
public interface CrashReportCore {

    void start(Application application);

    void setVendorID(String vendorID);
}
