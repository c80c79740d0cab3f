package com.evretro.mobile.core.analytics.model;

/**
 * An account creation: sent when the flow starts and again, marked completed, when it succeeds.
 */
public class CreateAccountEvent extends AnalyticsEvent {

    private String mCompleted = NO;

    public CreateAccountEvent() {
        super("Create Account");
    }

    public String getCompleted() {
        return mCompleted;
    }

    public void setCompleted() {
        mCompleted = YES;
    }
}
