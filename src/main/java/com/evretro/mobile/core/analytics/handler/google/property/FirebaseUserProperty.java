/*
 * Enumerates user property keys, each constant carrying one fixed string key, so any constant can
 * be passed wherever a GoogleAnalyticsUserProperty is expected.
 */
package com.evretro.mobile.core.analytics.handler.google.property;

/**
 * User Properties tracked through the Firebase SDK.
 */
public enum FirebaseUserProperty implements GoogleAnalyticsUserProperty {

    VENDOR_ID("vendor_id"),
    SFMC_CONTACT_KEY("sfmc_contact_key"),
    COUNTRY_CODE("country_code"),
    GOOGLE_CLIENT_ID("g_client_id"),
    RESTAURANT_NUMBER("site_num"),
    BOOTSTRAP_DATA("analytics_bootstrap_data"),
    SIGN_IN_STATUS("sign_in_status"),
    FIRST_ACQUISITION_DATE("first_acquisition_date"),
    USER_CITY("user_city");

    private String name;

    FirebaseUserProperty(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Returns the same key as getName(), so both accessors always agree.
     */
    public String getPropertyName() {
        return name;
    }
}
