package com.brarinex.connectsdk;

import android.net.Uri;

/**
 * Receives the link a deep link resolved to.
 */
interface DeepLinkResolutionCallback {
    void resolvedLinkCallback(Uri resolvedLink);
}
