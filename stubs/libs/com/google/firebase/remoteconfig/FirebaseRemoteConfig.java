// Stand-in for Firebase Remote Config (not served): fetchAndActivate fetches the values from the replacement back end
// (GET remote-config at the app's BuildConfig.BACKEND_URL) and activates them; a key with no value gives the default the caller set.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static final ExecutorService FETCHER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "remote-config-fetch");
        t.setDaemon(true);
        return t;
    });

    private final Map<String, Object> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap) {
        synchronized (defaults) {
            defaults.clear();
            defaults.putAll(defaultsMap);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Fetches every value and activates them: true when that changed the active values, an error when the fetch failed. */
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> result = new TaskCompletionSource<>();
        FETCHER.execute(() -> {
            try {
                JSONObject json = new JSONObject(read(backendUrl() + "remote-config"));
                Map<String, String> fetched = new HashMap<>();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    fetched.put(key, json.getString(key));
                }
                boolean changed;
                synchronized (defaults) {
                    changed = !fetched.equals(active);
                    active.clear();
                    active.putAll(fetched);
                }
                result.setResult(changed);
            } catch (Exception e) {
                result.setException(e);
            }
        });
        return result.getTask();
    }

    public String getString(String key) {
        Object value;
        synchronized (defaults) {
            value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        }
        return value == null ? "" : String.valueOf(value);
    }

    /** The active value when it is "true" or "false", else the default the caller set. */
    public boolean getBoolean(String key) {
        Object value;
        synchronized (defaults) {
            String fetched = active.get(key);
            value = fetched != null && (fetched.trim().equalsIgnoreCase("true") || fetched.trim().equalsIgnoreCase("false"))
                    ? fetched : defaults.get(key);
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && Boolean.parseBoolean(String.valueOf(value).trim());
    }

    private static String read(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /** The app's back-end setting: BACKEND_URL of {@code <package>.BuildConfig}, the package of the Firebase app. */
    private static String backendUrl() throws ReflectiveOperationException {
        String app = FirebaseApp.getInstance().getApplicationContext().getPackageName();
        return String.valueOf(Class.forName(app + ".BuildConfig").getField("BACKEND_URL").get(null));
    }
}
