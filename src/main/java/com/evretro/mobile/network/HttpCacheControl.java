/*
 * Reads the directives of a Cache-Control header; only max-age is kept.
 */
package com.evretro.mobile.network;

public class HttpCacheControl {

    /**
     * A value of -1 means there is no usable max-age. This covers a null header, a header without
     * a max-age directive, and a value that is not an integer.
     */
    private int mMaxAge = -1;

    public static HttpCacheControl parseCacheControl(String header) {
        HttpCacheControl cacheControl = new HttpCacheControl();
        if (header == null) {
            return cacheControl;
        }
        for (String directive : header.split(",")) {
            String token = directive.trim();
            // no-cache or no-store forces 0 and stops the scan. Both "max-age=60, no-store" and
            // "no-store, max-age=60" therefore yield 0.
            if (token.equalsIgnoreCase("no-cache") || token.equalsIgnoreCase("no-store")) {
                cacheControl.mMaxAge = 0;
                break;
            } else if (token.toLowerCase().startsWith("max-age=")) {
                try {
                    cacheControl.mMaxAge = Integer.parseInt(token.substring("max-age=".length()).trim());
                } catch (NumberFormatException e) {
                    // A later directive overwrites earlier ones. For example, "max-age=30,
                    // max-age=x" ends as -1.
                    cacheControl.mMaxAge = -1;
                }
            }
        }
        return cacheControl;
    }

    public int getMaxAge() {
        return mMaxAge;
    }
}
