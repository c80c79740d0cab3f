// Stand-in for the Adjust attribution SDK (not served): SDK log levels.
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE
}
