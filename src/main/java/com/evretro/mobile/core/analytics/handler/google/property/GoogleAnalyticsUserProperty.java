package com.evretro.mobile.core.analytics.handler.google.property;

/**
 * A user property sent to the analytics services, by its key.
 */
public interface GoogleAnalyticsUserProperty {

    String getName();
}
