package com.brarinex.connectsdk;

import java.util.Map;

class CollectionUtils {

    /**
     * The first key mapped to value, or null when none is (or the map is null).
     */
    static <K, V> K getKey(Map<K, V> map, V value) {
        if (map == null) {
            return null;
        }
        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (value == null ? entry.getValue() == null : value.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }
}
