// Stand-in for Crashlytics' CustomKeysAndValues (not served): a built set of report keys.
package com.google.firebase.crashlytics;

import java.util.HashMap;
import java.util.Map;

/**
 * The builder gathers string values, storing ints as decimal text; build wraps the builder's own
 * map, so later puts also change sets already built.
 */
public final class CustomKeysAndValues {
    final Map<String, String> keysAndValues;

    CustomKeysAndValues(Builder builder) {
        keysAndValues = builder.keysAndValues;
    }

    public static class Builder {
        private final Map<String, String> keysAndValues = new HashMap<>();

        public Builder putString(String key, String value) {
            keysAndValues.put(key, value);
            return this;
        }

        public Builder putInt(String key, int value) {
            keysAndValues.put(key, Integer.toString(value));
            return this;
        }

        public CustomKeysAndValues build() {
            return new CustomKeysAndValues(this);
        }
    }
}
