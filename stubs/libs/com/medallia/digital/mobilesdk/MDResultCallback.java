// Stand-in for the Medallia survey SDK (not served): the survey-request callback the app implements.
package com.medallia.digital.mobilesdk;

public interface MDResultCallback {
    void onSuccess();

    void onError(MDExternalError error);
}
