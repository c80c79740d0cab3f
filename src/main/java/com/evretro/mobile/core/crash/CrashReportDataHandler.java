package com.evretro.mobile.core.crash;

import android.app.Application;

/**
 * One crash reporting service that CrashReportManager forwards to.
 */
public interface CrashReportDataHandler {

    void start(Application application);

    void setVendorID(String vendorID);
}
