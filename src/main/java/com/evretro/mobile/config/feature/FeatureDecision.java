/*
 * Decides, from a feature key, whether a toggle runs its default or its alternative variant.
 */
package com.evretro.mobile.config.feature;

public interface FeatureDecision {
    void makeDecisionForFeature(String featureKey, Toggle toggle) throws IllegalArgumentException;
}
