// Stand-in for the LaunchDarkly Android SDK (not served): the checked error LDClient.get() declares.
package com.launchdarkly.sdk.android;

public class LaunchDarklyException extends Exception {
    public LaunchDarklyException(String message) {
        super(message);
    }
}
