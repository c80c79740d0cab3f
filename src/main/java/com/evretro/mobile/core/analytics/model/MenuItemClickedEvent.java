/*
 * Analytics event named Menu Item Clicked with two independent attributes, category and name. Each
 * starts as NOT_AVAILABLE, so a caller that sets only one still reports a value for the other.
 */
package com.evretro.mobile.core.analytics.model;

/**
 * A menu item opened: its category and its name.
 */
public class MenuItemClickedEvent extends AnalyticsEvent {

    private String mCategory = NOT_AVAILABLE;
    private String mName = NOT_AVAILABLE;

    public MenuItemClickedEvent() {
        super("Menu Item Clicked");
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
