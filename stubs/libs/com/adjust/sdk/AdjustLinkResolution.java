// Stand-in for the Adjust attribution SDK (not served): link resolution; with no redirect service here the link resolves to itself.
package com.adjust.sdk;

import android.net.Uri;

public final class AdjustLinkResolution {
    public interface AdjustLinkResolutionCallback {
        void resolvedLinkCallback(Uri resolvedLink);
    }

    private AdjustLinkResolution() {
    }

    public static void resolveLink(String url, String[] resolveUrlSuffixArray, AdjustLinkResolutionCallback callback) {
        if (callback == null) {
            return;
        }
        callback.resolvedLinkCallback(url == null ? null : Uri.parse(url));
    }
}
