// Stand-in for the LaunchDarkly Android SDK (not served): the flag values come from the replacement back end (GET flags at the
// app's BuildConfig.BACKEND_URL), fetched at init and on identify; a flag with no value gives the caller's default, and the
// listeners of a flag whose value changed are called on the main thread.
package com.launchdarkly.sdk.android;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.launchdarkly.sdk.LDUser;
import com.launchdarkly.sdk.LDValue;
import com.launchdarkly.sdk.LDValueType;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class LDClient {
    private static LDClient sInstance;
    private static final ExecutorService FETCHER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "flag-fetch");
        t.setDaemon(true);
        return t;
    });

    private final Application application;
    private final LDConfig config;
    private final String flagsUrl;
    private LDUser user;
    private final Map<String, LDValue> flags = new HashMap<>();
    private final Map<String, Set<FeatureFlagChangeListener>> listeners = new HashMap<>();

    private LDClient(Application application, LDConfig config, LDUser user) {
        this.application = application;
        this.config = config;
        this.user = user;
        this.flagsUrl = backendUrl(application) + "flags";
    }

    /**
     * Starts the client of this application and its first fetch, waiting for it at most startWaitSeconds. An
     * application created anew (a new process) gets a new client, with no values and no listeners.
     */
    public static LDClient init(Application application, LDConfig config, LDUser user, int startWaitSeconds) {
        LDClient client;
        synchronized (LDClient.class) {
            if (sInstance == null || sInstance.application != application) {
                sInstance = new LDClient(application, config, user);
            }
            client = sInstance;
        }
        Future<?> first = client.fetch();
        if (startWaitSeconds > 0) {
            try {
                first.get(startWaitSeconds, TimeUnit.SECONDS);
            } catch (Exception notYet) {
                // The values arrive later, as they would from a slow service.
            }
        }
        return client;
    }

    public static synchronized LDClient get() throws LaunchDarklyException {
        if (sInstance == null) {
            throw new LaunchDarklyException("LDClient.get() was called before init()!");
        }
        return sInstance;
    }

    /** Switches the user and fetches the values again. */
    public synchronized void identify(LDUser user) {
        this.user = user;
        fetch();
    }

    public Boolean boolVariation(String flagKey, Boolean defaultValue) {
        LDValue value = value(flagKey);
        return value != null && value.getType() == LDValueType.BOOLEAN ? Boolean.valueOf(value.booleanValue()) : defaultValue;
    }

    public int intVariation(String flagKey, int defaultValue) {
        LDValue value = value(flagKey);
        return value != null && value.isNumber() ? value.intValue() : defaultValue;
    }

    public LDValue jsonValueVariation(String flagKey, LDValue defaultValue) {
        LDValue value = value(flagKey);
        if (value != null) {
            return value;
        }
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

    private synchronized LDValue value(String flagKey) {
        return flags.get(flagKey);
    }

    /** Fetches every value; a failed fetch keeps the values the client has. */
    private Future<?> fetch() {
        return FETCHER.submit(() -> {
            LDValue fetched;
            try {
                fetched = LDValue.parse(read(flagsUrl));
            } catch (IOException | RuntimeException unreachable) {
                return;
            }
            Set<String> changed = new HashSet<>();
            synchronized (this) {
                Map<String, LDValue> old = new HashMap<>(flags);
                flags.clear();
                for (String key : fetched.keys()) {
                    flags.put(key, fetched.get(key));
                }
                changed.addAll(old.keySet());
                changed.addAll(flags.keySet());
                changed.removeIf(key -> flags.containsKey(key) && flags.get(key).equals(old.get(key)));
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                for (String key : changed) {
                    Set<FeatureFlagChangeListener> set;
                    synchronized (this) {
                        set = listeners.get(key);
                    }
                    if (set != null) {
                        for (FeatureFlagChangeListener listener : set) {
                            listener.onFlagChanged(key);
                        }
                    }
                }
            });
        });
    }

    private static String read(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /** The app's back-end setting: BACKEND_URL of {@code <package>.BuildConfig}. */
    private static String backendUrl(Application application) {
        try {
            return String.valueOf(Class.forName(application.getPackageName() + ".BuildConfig").getField("BACKEND_URL").get(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the app gives no BACKEND_URL in its BuildConfig", e);
        }
    }
}
