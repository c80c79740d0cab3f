/*
 * Gives the feature decisions of each area.
 */
package com.evretro.mobile.config.feature;

import com.evretro.mobile.config.feature.canada.CanadaFeatureDecision;
import com.evretro.mobile.config.feature.delivery.DeliveryFeatureDecision;

public interface FeatureDecisionCore {
    CanadaFeatureDecision getCanadaDecision();

    DeliveryFeatureDecision getDeliveryDecision();
}
