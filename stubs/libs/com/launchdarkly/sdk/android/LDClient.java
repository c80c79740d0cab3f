// Stand-in for the LaunchDarkly Android SDK (not served): no flag service here, so each variation is the caller's default.
package com.launchdarkly.sdk.android;

import android.app.Application;

import com.launchdarkly.sdk.LDUser;
import com.launchdarkly.sdk.LDValue;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class LDClient {
    private static LDClient sInstance;

    private final LDConfig config;
    private LDUser user;
    private final Map<String, Set<FeatureFlagChangeListener>> listeners = new HashMap<>();

    private LDClient(LDConfig config, LDUser user) {
        this.config = config;
        this.user = user;
    }

    public static synchronized LDClient init(Application application, LDConfig config, LDUser user, int startWaitSeconds) {
        if (sInstance == null) {
            sInstance = new LDClient(config, user);
        }
        return sInstance;
    }

    public static synchronized LDClient get() throws LaunchDarklyException {
        if (sInstance == null) {
            throw new LaunchDarklyException("LDClient.get() was called before init()!");
        }
        return sInstance;
    }

    /** Switches the user; flag values do not change, since none come from a service. */
    public synchronized void identify(LDUser user) {
        this.user = user;
    }

    public Boolean boolVariation(String flagKey, Boolean defaultValue) {
        return defaultValue;
    }

    public int intVariation(String flagKey, int defaultValue) {
        return defaultValue;
    }

    public LDValue jsonValueVariation(String flagKey, LDValue defaultValue) {
        return defaultValue == null ? LDValue.ofNull() : defaultValue;
    }

    public synchronized void registerFeatureFlagListener(String flagKey, FeatureFlagChangeListener listener) {
        Set<FeatureFlagChangeListener> set = listeners.get(flagKey);
        if (set == null) {
            set = new CopyOnWriteArraySet<>();
            listeners.put(flagKey, set);
        }
        set.add(listener);
    }

    public synchronized void unregisterFeatureFlagListener(String flagKey, FeatureFlagChangeListener listener) {
        Set<FeatureFlagChangeListener> set = listeners.get(flagKey);
        if (set != null) {
            set.remove(listener);
        }
    }
}
