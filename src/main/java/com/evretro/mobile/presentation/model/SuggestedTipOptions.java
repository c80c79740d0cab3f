/*
 * The tip choices offered for a delivery order, in the order they are shown, and the one that
 * starts selected.
 */
package com.evretro.mobile.presentation.model;

import java.util.List;

public class SuggestedTipOptions {

    private final List<DeliveryTipOption> mOptions;
    private final DeliveryTipOption mDefaultOption;

    public SuggestedTipOptions(List<DeliveryTipOption> options, DeliveryTipOption defaultOption) {
        mOptions = options;
        mDefaultOption = defaultOption;
    }

    public List<DeliveryTipOption> getOptions() {
        return mOptions;
    }

    public DeliveryTipOption getDefaultOption() {
        return mDefaultOption;
    }
}
