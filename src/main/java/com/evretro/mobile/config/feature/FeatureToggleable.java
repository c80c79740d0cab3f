/*
 * Turns features on or off by key.
 */
package com.evretro.mobile.config.feature;

public interface FeatureToggleable {
    void addFeature(String featureKey, boolean state);

    void removeFeature(String featureKey);
}
