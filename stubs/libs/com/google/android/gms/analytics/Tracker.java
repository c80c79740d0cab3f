// Stand-in for a legacy Google Analytics tracker (not served): holds the fields set on it; no client id is made up.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> fields = new HashMap<>();

    Tracker(String trackingId) {
        fields.put("&tid", trackingId);
    }

    public String get(String key) {
        return fields.get(key);
    }
}
