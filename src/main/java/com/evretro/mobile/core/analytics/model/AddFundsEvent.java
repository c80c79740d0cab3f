package com.evretro.mobile.core.analytics.model;

/**
 * Funds added to the digital account, with the readable payment type they came from.
 */
public class AddFundsEvent extends AnalyticsEvent {

    private String mSource = NOT_AVAILABLE;

    public AddFundsEvent() {
        super("Add Funds");
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        mSource = source;
    }
}
