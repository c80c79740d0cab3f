package com.evretro.mobile.core.analytics;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a String that carries the customer's sign-in context of an analytics event.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface AnalyticsContext {
}
