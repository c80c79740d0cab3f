/*
 * The Canada features the app asks about.
 */
package com.evretro.mobile.config.feature.canada;

import com.evretro.mobile.config.feature.FeatureDecision;

public interface CanadaFeatureDecision extends FeatureDecision {
    boolean isCanadaAvailable();

    boolean isCanadaAccountCreationAvailable();
}
