// Stand-in for the Adjust attribution SDK (not served): a callback the app implements.
package com.adjust.sdk;

public interface OnDeviceIdsRead {
    void onGoogleAdIdRead(String googleAdId);
}
