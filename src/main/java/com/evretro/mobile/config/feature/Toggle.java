/*
 * The code to run for a feature, given the decision that makeDecisionForFeature took.
 */
package com.evretro.mobile.config.feature;

public interface Toggle {
    void executeBasedOnDecision(Decision decision);
}
