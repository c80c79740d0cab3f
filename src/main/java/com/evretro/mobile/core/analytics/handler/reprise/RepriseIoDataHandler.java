package com.evretro.mobile.core.analytics.handler.reprise;

import android.app.Application;

import com.evretro.mobile.core.analytics.AnalyticsDataHandler;
import com.evretro.mobile.core.analytics.model.AnalyticsEvent;
import com.evretro.mobile.core.util.EvretroLog;

/**
 * Session trail for the in-app replay back end: the screens the customer visits and the custom
 * events they trigger, in order, written to the app log under one tag so that a session can be
 * read back from it.
 */
public class RepriseIoDataHandler implements AnalyticsDataHandler {

    static final String TAG = "Reprise: ";

    private boolean mStarted;

    @Override
    public void start(Application application) {
        mStarted = application != null;
        EvretroLog.LogInfo(TAG + "session started");
    }

    @Override
    public void trackScreen(String screenName) {
        if (mStarted) {
            EvretroLog.LogInfo(TAG + "screen " + screenName);
        }
    }

    @Override
    public void trackEvent(AnalyticsEvent event) {
        if (mStarted && event != null) {
            EvretroLog.LogInfo(TAG + "event " + event.getEventName());
        }
    }
}
