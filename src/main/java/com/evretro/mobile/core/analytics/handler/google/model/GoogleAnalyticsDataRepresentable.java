package com.evretro.mobile.core.analytics.handler.google.model;

import android.os.Bundle;

/**
 * Data of an analytics event in the parameter form the analytics services take.
 */
public interface GoogleAnalyticsDataRepresentable {

    Bundle toGoogleAnalyticsDataFormat();
}
