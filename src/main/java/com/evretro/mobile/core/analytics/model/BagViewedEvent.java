package com.evretro.mobile.core.analytics.model;

/**
 * The bag opened: the screen it was opened from and the number of items in it.
 */
public class BagViewedEvent extends AnalyticsEvent {

    private String mSource = NOT_AVAILABLE;
    private int mItems;

    public BagViewedEvent() {
        super("Bag Viewed");
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public int getItems() {
        return mItems;
    }

    public void setItems(int items) {
        mItems = items;
    }
}
