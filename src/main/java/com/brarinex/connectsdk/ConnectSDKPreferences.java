/*
 * Holds SDK preference key names and the API base URL in a lazily created singleton. BaseUrl and
 * SetBaseUrl go through instance(), so a custom URL lasts until releaseInstance drops the
 * singleton.
 */
package com.brarinex.connectsdk;

class ConnectSDKPreferences {

    protected final String CONNECTED_APP_KEY_NAME = "CONNECTED_APP_KEY";

    /**
     * Keeps only the digits of the version, so "1.19.5" becomes "11195".
     */
    protected final String CONNECTED_SDK_VERSION = BuildConfig.SDK_VERSION.replaceAll("[^0-9]", "");

    protected final String PREFS = "BrariNexPrefsFile";
    protected final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    protected final String REGISTRATION_COMPLETE = "registrationComplete";

    private String _baseUrl = BuildConfig.API_URL;

    public static ConnectSDKPreferences instance() {
        if (_instance == null)
            _instance = new ConnectSDKPreferences();
        return _instance;
    }

    public static void releaseInstance() {
        // The next instance() call builds a new object whose base URL is BuildConfig.API_URL
        // again.
        _instance = null;
    }

    private static ConnectSDKPreferences _instance;


    public static String BaseUrl() {
        return instance()._baseUrl;
    }

    public static void SetBaseUrl(String baseUrl) {
        instance()._baseUrl = baseUrl;
    }
}
