/*
 * Analytics event named Menu Category Clicked with a single category attribute, which holds
 * NOT_AVAILABLE until setCategory stores a value, null included.
 */
package com.evretro.mobile.core.analytics.model;

/**
 * A menu category opened, by its display name.
 */
public class MenuCategoryClickedEvent extends AnalyticsEvent {

    private String mCategory = NOT_AVAILABLE;

    public MenuCategoryClickedEvent() {
        super("Menu Category Clicked");
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }
}
