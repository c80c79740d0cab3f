/*
 * Keeps a map of feature keys to on/off flags and turns each lookup into a decision handed to a
 * caller-supplied toggle. Enabled keys give the alternative feature, while disabled, unknown or
 * null keys give the default feature. The map can be changed after construction through addFeature
 * and removeFeature, and subclasses reach the same map.
 */
package com.evretro.mobile.config.feature;

import java.util.HashMap;
import java.util.Map;

/**
 * Generic class for handling feature switches.
 */
public abstract class AbstractFeatureToggles implements FeatureDecision, FeatureToggleable {

    Map<String, Boolean> mToggles = new HashMap<>();

    public AbstractFeatureToggles(Map<String, Boolean> mToggles) {
        if (mToggles != null) {
            // A null argument keeps the empty map created above, so lookups never run against a
            // null map. A non-null map is stored as the same object, so later changes made through
            // it by the caller are seen here.
            this.mToggles = mToggles;
        }
    }

    @Override
    public final void makeDecisionForFeature(String featureKey, Toggle toggle) throws IllegalArgumentException {
        if (toggle == null) {
            throw new IllegalArgumentException("toggle is a required parameter");
        }

        if (featureKey == null) {
            toggle.executeBasedOnDecision(Decision.defaultFeature);
            return;
        }

        if (isFeatureEnabled(featureKey)) {
            toggle.executeBasedOnDecision(Decision.alternativeFeature);
        } else {
            toggle.executeBasedOnDecision(Decision.defaultFeature);
        }
    }

    @Override
    public void addFeature(String featureKey, boolean state) {
        if (featureKey == null) {
            return;
        }

        mToggles.put(featureKey, state);
    }

    @Override
    public void removeFeature(String featureKey) {
        if (featureKey == null) {
            return;
        }

        mToggles.remove(featureKey);
    }

    protected Boolean isFeatureEnabled(String featureKey) {
        if (featureKey != null && mToggles.containsKey(featureKey)) {
            return mToggles.get(featureKey);
        }

        return false;
    }
}
