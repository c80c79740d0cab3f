// Stand-in for the Localytics SDK (not served): the static entry point; accepts events, dimensions and push set-up and sends nothing.
package com.localytics.android;

import android.app.Application;
import android.location.Location;

import java.util.Map;

public final class Localytics {
    private Localytics() {
    }

    public static void autoIntegrate(Application application) {
    }

    public static void tagEvent(String eventName) {
    }

    public static void tagEvent(String eventName, Map<String, String> attributes) {
    }

    public static void tagScreen(String screen) {
    }

    public static void setCustomDimension(int dimension, String value) {
    }

    public static void setLoggingEnabled(boolean enabled) {
    }

    public static void setLocation(Location location) {
    }

    public static void setCustomerId(String customerId) {
    }

    public static void upload() {
    }

    /** No push message is this service's own here, so none is handled. */
    public static boolean handleFirebaseMessage(Map<String, String> data) {
        return false;
    }

    public static void setPushRegistrationId(String registrationId) {
    }

    public static void registerPush(String senderId) {
    }

    public static void setMessagingListener(MessagingListenerV2 listener) {
    }
}
