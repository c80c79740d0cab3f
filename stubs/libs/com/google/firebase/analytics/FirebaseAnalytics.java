// Stand-in for Firebase Analytics (not served): accepts events and user properties and sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    /**
     * The body is empty, so events are dropped, while Firebase Analytics logs them for upload.
     */
    public void logEvent(String name, Bundle params) {
    }

    public void setUserProperty(String name, String value) {
    }

    public void setUserId(String id) {
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
    }
}
