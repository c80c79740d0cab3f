/*
 * How the camera keeps focus while scanning.
 */
package com.evretro.mobile.codescanner;

public enum AutoFocusMode {
    CONTINUOUS
}
