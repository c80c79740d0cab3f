package com.evretro.mobile.core.analytics;

/**
 * A screen that names the tab button it is reached through, for analytics.
 */
public interface AnalyticsAble {

    String getFragmentTabButton();
}
