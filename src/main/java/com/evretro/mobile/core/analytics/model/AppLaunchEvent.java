package com.evretro.mobile.core.analytics.model;

/**
 * The app opened from somewhere other than its icon, e.g. ORDER_FULFILLMENT for the order
 * fulfillment notification.
 */
public class AppLaunchEvent extends AnalyticsEvent {

    public static final String ORDER_FULFILLMENT = "Order Fulfillment Notification";

    private String mSource = NOT_AVAILABLE;

    public AppLaunchEvent() {
        super("App Launch");
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        mSource = source;
    }
}
