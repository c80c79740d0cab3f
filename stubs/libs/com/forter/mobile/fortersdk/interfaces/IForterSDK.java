// Stand-in for the Forter fraud-prevention SDK (not served): the SDK interface the app holds.
package com.forter.mobile.fortersdk.interfaces;

import android.app.Application;

import com.forter.mobile.fortersdk.models.TrackType;

public interface IForterSDK {
    void init(Application application, String siteId, String deviceId);

    Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks();

    void trackAction(TrackType trackType);
}
