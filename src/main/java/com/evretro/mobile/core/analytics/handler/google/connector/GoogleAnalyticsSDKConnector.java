package com.evretro.mobile.core.analytics.handler.google.connector;

import android.app.Application;
import android.os.Bundle;

import com.evretro.mobile.core.analytics.handler.google.model.GoogleAnalyticsEvent;
import com.evretro.mobile.core.analytics.handler.google.property.GoogleAnalyticsUserProperty;

/**
 * Google Analytics Interface for the Wendy's Core Analytics Module.
 */
public interface GoogleAnalyticsSDKConnector {

    /**
     * Starts and initializes the analytics SDK.
     * @param application the main application class for getting context.
     */
    void start(Application application);

    /**
     * Logs an analytical event.
     * @param event The Google Analytics event to log.
     */
    void logEvent(GoogleAnalyticsEvent event);

    /**
     * Sets a user property.
     * @param name the name of the property.
     * @param property the property to set.
     */
    void setUserProperty(String name, GoogleAnalyticsUserProperty property);

    /**
     * Sets a user id.
     * @param userID the user id to set.
     */
    void setUserId(String userID);

    /**
     * Tracks the current screen.
     * @param event the event object.
     */
    void trackScreenView(Bundle event);
}
