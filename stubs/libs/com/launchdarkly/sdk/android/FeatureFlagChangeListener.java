// Stand-in for the LaunchDarkly Android SDK (not served): the flag-change callback in the shape the app uses.
package com.launchdarkly.sdk.android;

public interface FeatureFlagChangeListener {
    void onFlagChanged(String flagKey);
}
