/*
 * Told when the scanner fails.
 */
package com.evretro.mobile.codescanner;

public interface ErrorCallback {
    void onError(Throwable thrown);
}
