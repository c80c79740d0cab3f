package com.evretro.mobile.core.analytics.handler.google.model;

/**
 * An analytics event: its data is sent by the connectors through getEventData().
 */
public interface GoogleAnalyticsEvent {

    GoogleAnalyticsDataRepresentable getEventData();
}
