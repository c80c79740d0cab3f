// Stand-in for the iovation device-fingerprint SDK (not served): collects nothing, so the blackbox is empty.
package com.iovation.mobile.android;

import android.content.Context;

public final class DevicePrint {
    private DevicePrint() {
    }

    public static void start(Context context) {
    }

    public static String getBlackbox(Context context) {
        return "";
    }
}
