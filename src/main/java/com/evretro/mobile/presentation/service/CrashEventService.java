package com.evretro.mobile.presentation.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.PersistableBundle;

import com.evretro.mobile.core.util.EvretroLog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Job scheduled by the application's uncaught exception handler. It reports the crash's last
 * screen ("last_page_key") and exception message ("exception_type_key") to the log and the crash
 * reporter, then finishes.
 */
public class CrashEventService extends JobService {

    static final String LAST_PAGE_KEY = "last_page_key";
    static final String EXCEPTION_TYPE_KEY = "exception_type_key";

    @Override
    public boolean onStartJob(JobParameters params) {
        PersistableBundle extras = params.getExtras();
        String lastPage = extras != null ? extras.getString(LAST_PAGE_KEY, "Undefined") : "Undefined";
        String exceptionType = extras != null ? extras.getString(EXCEPTION_TYPE_KEY) : null;
        EvretroLog.LogError("CrashEventService: crash on " + lastPage + ": " + exceptionType);
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey(LAST_PAGE_KEY, lastPage);
        crashlytics.setCustomKey(EXCEPTION_TYPE_KEY, exceptionType != null ? exceptionType : "");
        crashlytics.log("Crash on " + lastPage);
        // The work is done here, synchronously; nothing is left running.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
