/*
 * The delivery features the app asks about.
 */
package com.evretro.mobile.config.feature.delivery;

import com.evretro.mobile.config.feature.FeatureDecision;

public interface DeliveryFeatureDecision extends FeatureDecision {
    boolean isNewDeliveryFlowAvailable();
}
