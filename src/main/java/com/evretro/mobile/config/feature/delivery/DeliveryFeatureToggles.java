/*
 * Delivery features, kept as entries of the toggle map so that makeDecisionForFeature sees them
 * too.
 */
package com.evretro.mobile.config.feature.delivery;

import com.evretro.mobile.config.feature.AbstractFeatureToggles;

import java.util.Map;

public class DeliveryFeatureToggles extends AbstractFeatureToggles implements DeliveryFeatureDecision {
    public static final String NEW_DELIVERY_FLOW_AVAILABLE = "new_delivery_flow_available";

    public DeliveryFeatureToggles(Map<String, Boolean> toggles) {
        super(toggles);
    }

    public void setNewDeliveryFlowAvailable(boolean available) {
        addFeature(NEW_DELIVERY_FLOW_AVAILABLE, available);
    }

    @Override
    public boolean isNewDeliveryFlowAvailable() {
        return isFeatureEnabled(NEW_DELIVERY_FLOW_AVAILABLE);
    }
}
