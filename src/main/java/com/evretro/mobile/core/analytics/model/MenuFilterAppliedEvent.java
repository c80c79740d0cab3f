package com.evretro.mobile.core.analytics.model;

/**
 * A menu filter chosen, by its label, or CLEAR when the filter was removed.
 */
public class MenuFilterAppliedEvent extends AnalyticsEvent {

    public static final String CLEAR = "Clear";

    private String mFilter = CLEAR;

    public MenuFilterAppliedEvent() {
        super("Menu Filter Applied");
    }

    public String getFilter() {
        return mFilter;
    }

    public void setFilter(String filter) {
        mFilter = filter;
    }
}
