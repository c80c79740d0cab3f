// Stand-in for the Places SDK (not served): set-up and client; places come from the replacement back end at the app's one back-end setting.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.api.net.PlacesHttp;

public final class Places {
    /** The app's back-end setting: a static String field of {@code <package>.BuildConfig}. */
    static final String SETTING_FIELD = "BACKEND_URL";

    private static String sApiKey;
    private static String sBaseUrl;

    private Places() {
    }

    public static synchronized void initialize(Context context, String apiKey) {
        sApiKey = apiKey;
        sBaseUrl = readBaseUrl(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static synchronized boolean isInitialized() {
        return sApiKey != null;
    }

    public static synchronized PlacesClient createClient(Context context) {
        if (!isInitialized()) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new PlacesHttp(sBaseUrl, sApiKey);
    }

    /** The base URL the autocomplete screen and the client call; null when the app gives none. */
    public static synchronized String getBaseUrl() {
        return sBaseUrl;
    }

    private static String readBaseUrl(Context context) {
        try {
            Object value = Class.forName(context.getPackageName() + ".BuildConfig").getField(SETTING_FIELD).get(null);
            return value == null ? null : value.toString();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
