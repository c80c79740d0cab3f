// Stand-in for the Medallia survey SDK (not served): keeps the intercept switch and custom parameters; no survey service is here, so a survey request answers with an error.
package com.medallia.digital.mobilesdk;

import java.util.HashMap;

public final class MedalliaDigital {
    private static final HashMap<String, Object> customParameters = new HashMap<>();
    private static boolean interceptEnabled = true;

    private MedalliaDigital() {
    }

    public static synchronized void enableIntercept() {
        interceptEnabled = true;
    }

    public static synchronized void disableIntercept() {
        interceptEnabled = false;
    }

    public static synchronized void setCustomParameters(HashMap<String, Object> parameters) {
        customParameters.putAll(parameters);
    }

    public static void handleNotification(String formId, MDResultCallback callback) {
        if (callback != null) {
            callback.onError(new MDExternalError(MDExternalError.NO_SURVEY_SERVICE, "No survey service is available for form " + formId));
        }
    }
}
