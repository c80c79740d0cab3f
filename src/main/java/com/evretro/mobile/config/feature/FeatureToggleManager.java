/*
 * Builds one toggle set for the Canada channel and one for delivery, both from the same starting
 * map, then switches on each channel's default features. Callers get each set back typed only as
 * its decision interface. The public constructor starts from an empty map and the production
 * flavor name. The package-level constructor lets a caller choose both.
 */
package com.evretro.mobile.config.feature;

import com.evretro.mobile.config.feature.canada.CanadaFeatureDecision;
import com.evretro.mobile.config.feature.canada.CanadaFeatureToggles;
import com.evretro.mobile.config.feature.delivery.DeliveryFeatureDecision;
import com.evretro.mobile.config.feature.delivery.DeliveryFeatureToggles;

import java.util.HashMap;
import java.util.Map;

/**
 * This class manages the toggle state of each toggle by instantiating and assigning toggles
 * to each channel (ex: canada, delivery) when it is created.  Feature decisions for a
 * channel are obtained from this object.
 */
@SuppressWarnings("WeakerAccess")
public class FeatureToggleManager implements FeatureDecisionCore {

    static final String DEV_BUILD_FLAVOR = "environmentDev";

    private final CanadaFeatureToggles mCanadaToggles;
    private final DeliveryFeatureToggles mDeliveryToggles;

    public FeatureToggleManager() {
        this(new HashMap<String, Boolean>(), "environmentProd");
    }

    FeatureToggleManager(Map<String, Boolean> testToggleMap, String buildFlavor) {
        mCanadaToggles = new CanadaFeatureToggles(testToggleMap);
        mDeliveryToggles = new DeliveryFeatureToggles(testToggleMap);

        // Runs after both toggle sets exist, so the defaults always land on the finished objects
        // rather than on a null field.
        assignDefaults(buildFlavor);
    }

    @Override
    public CanadaFeatureDecision getCanadaDecision() {
        // Returns the toggle object itself, typed as the narrower decision interface.
        return mCanadaToggles;
    }

    @Override
    public DeliveryFeatureDecision getDeliveryDecision() {
        return mDeliveryToggles;
    }

    /**
     * Assigns initial defaults for all relevant toggles
     *
     * @param buildFlavor the build flavor name; currently not used by any default.
     */
    private void assignDefaults(String buildFlavor) {
        assignCanadaDefaults(buildFlavor);
        assignDeliveryDefaults();
    }

    private void assignCanadaDefaults(String buildFlavor) {
        // Both Canada features are switched on whatever buildFlavor holds.
        mCanadaToggles.setCanadaAvailable(true);
        mCanadaToggles.setCanadaAccountCreationAvailable(true);
    }

    private void assignDeliveryDefaults() {
        mDeliveryToggles.setNewDeliveryFlowAvailable(true);
    }
}
