package com.evretro.mobile.core.analytics.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * A named custom event for AnalyticsCore.trackEvent. The name is what the handlers report the
 * event under; the subclass's bean properties become the event's attributes (LocalyticsDataHandler
 * turns them into a string map through Jackson), so the name itself is kept out of them.
 */
public abstract class AnalyticsEvent {

    /**
     * Value of the Yes/No attributes, the same words the handlers use for their dimensions.
     */
    public static final String YES = "Yes";
    public static final String NO = "No";
    /**
     * Value of a text attribute that was never set.
     */
    public static final String NOT_AVAILABLE = "N/A";

    private final String mEventName;

    protected AnalyticsEvent(String eventName) {
        mEventName = eventName;
    }

    @JsonIgnore
    public String getEventName() {
        return mEventName;
    }

    protected static String yesNo(boolean value) {
        return value ? YES : NO;
    }
}
