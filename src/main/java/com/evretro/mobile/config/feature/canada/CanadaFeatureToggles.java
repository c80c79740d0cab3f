/*
 * Canada features, kept as entries of the toggle map so that makeDecisionForFeature sees them too.
 */
package com.evretro.mobile.config.feature.canada;

import com.evretro.mobile.config.feature.AbstractFeatureToggles;

import java.util.Map;

public class CanadaFeatureToggles extends AbstractFeatureToggles implements CanadaFeatureDecision {
    /**
     * The key strings are public so code calling makeDecisionForFeature can name these features.
     * Renaming a string changes which toggle-map entry is written and read.
     */
    public static final String CANADA_AVAILABLE = "canada_available";
    public static final String CANADA_ACCOUNT_CREATION_AVAILABLE = "canada_account_creation_available";

    public CanadaFeatureToggles(Map<String, Boolean> toggles) {
        super(toggles);
    }

    /**
     * Each setter and its getter go through the same constant, so the pair always refers to one
     * entry. A key that was never set is reported by whatever isFeatureEnabled does with absent
     * keys.
     */
    public void setCanadaAvailable(boolean available) {
        addFeature(CANADA_AVAILABLE, available);
    }

    public void setCanadaAccountCreationAvailable(boolean available) {
        addFeature(CANADA_ACCOUNT_CREATION_AVAILABLE, available);
    }

    @Override
    public boolean isCanadaAvailable() {
        return isFeatureEnabled(CANADA_AVAILABLE);
    }

    @Override
    public boolean isCanadaAccountCreationAvailable() {
        return isFeatureEnabled(CANADA_ACCOUNT_CREATION_AVAILABLE);
    }
}
