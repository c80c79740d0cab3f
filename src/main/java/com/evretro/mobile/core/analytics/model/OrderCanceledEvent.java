package com.evretro.mobile.core.analytics.model;

/**
 * An order canceled; the event carries no attributes.
 */
public class OrderCanceledEvent extends AnalyticsEvent {

    public OrderCanceledEvent() {
        super("Order Canceled");
    }
}
