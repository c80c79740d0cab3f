/*
 * What the scanner does after a decode: SINGLE stops the preview, CONTINUOUS keeps decoding.
 */
package com.evretro.mobile.codescanner;

public enum ScanMode {
    SINGLE,
    CONTINUOUS
}
