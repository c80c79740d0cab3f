/*
 * Names locally stored settings as enum constants. Each constant carries a value type, an optional
 * remote config key and typed read and write methods. Every constant uses its own private
 * SharedPreferences file, named from the constant plus "_preference", under a key named from the
 * constant plus "_key". Reads and writes check the constant's DataType first. On a type mismatch
 * or a null Context, reads return null and writes do nothing. The InDefaultContext variants use
 * the application context from EvretroApplication. getRemoteConfigKey only maps names, and none of
 * the reads or writes here use it.
 */
package com.evretro.mobile.persistence.repository.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evretro.mobile.EvretroApplication;

public enum EvretroSharedPreferences {
    /**
     * The trailing type notes are informal; getDataType is what the typed methods actually
     * enforce.
     */
    CurrentFCMToken,                        // String
    FCMEnabled,                             // Boolean
    SFMCContactKey,                         // String
    CrashlyticsEnabled,                     // Boolean
    FirebasePerformanceMonitoringEnabled,   // Boolean
    GTMFirstOpen,                           // Boolean

    MarchMadness2019,                   // Boolean
    Baconfest2019,                      // Boolean
    SpicySmackdown2019,                 // Boolean
    RateAndReview,                      // Boolean
    StartOrderAlertEnabled,             // Boolean
    StartOrderAlertData,                // String
    HomeAlertEnabled,                   // Boolean
    HomeAlertData,                      // String
    Pringles2020,                       // Boolean
    CurbsideCanadaEnabled,              // Boolean
    QuickPickupCarryoutUSEnabled,       // Boolean
    QuickPickupCarryoutCanadaEnabled,   // Boolean
    HomeScreenConfig,                   // String
    SplashCampaignCanadaEnabled,        // Boolean
    HomeRecentFavouriteEnabled,         // Boolean
    RestaurantSelectionCanadaEnabled,   // Boolean
    RestaurantSelectionUSEnabled,       // Boolean
    UserCity                            // String
    ;

    public enum DataType {
        String,
        Boolean
    }

    /**
     * Only the six listed constants are String; every other constant, including any added later,
     * falls to Boolean, so a new String setting must also be listed here.
     */
    public DataType getDataType() {
        switch(this) {
            case CurrentFCMToken:
            case SFMCContactKey:
            case HomeScreenConfig:
            case StartOrderAlertData:
            case HomeAlertData:
            case UserCity:
                return DataType.String;
            default:
                return DataType.Boolean;
        }
    }

    /**
     * CurrentFCMToken, FCMEnabled, SFMCContactKey and GTMFirstOpen have no mapping and reach the default case,
     * returning null.
     */
    public String getRemoteConfigKey() {
        switch(this) {
            case HomeScreenConfig:
                return "home_screen";
            case StartOrderAlertData:
                return "start_order_alert_data";
            case HomeAlertData:
                return "home_alert_data";
            case UserCity:
                return "user_city";
            case CrashlyticsEnabled:
                return "crashlytics_enabled";
            case FirebasePerformanceMonitoringEnabled:
                return "performance_monitoring_enabled";
            case MarchMadness2019:
                return "march_madness_2019";
            case Baconfest2019:
                return "baconfest_2019";
            case SpicySmackdown2019:
                return "spicy_smackdown_2019";
            case RateAndReview:
                return "rate_and_review";
            case StartOrderAlertEnabled:
                return "start_order_alert_enabled";
            case HomeAlertEnabled:
                return "home_alert_enabled";
            case Pringles2020:
                return "pringles_2020";
            case CurbsideCanadaEnabled:
                return "curbside_canada_enabled";
            case QuickPickupCarryoutCanadaEnabled:
                return "quick_pickup_carryout_canada_enabled";
            case QuickPickupCarryoutUSEnabled:
                return "quick_pickup_carryout_us_enabled";
            case SplashCampaignCanadaEnabled:
                return "splash_campaign_canada_enabled";
            case HomeRecentFavouriteEnabled:
                return "home_recent_favourite_enabled";
            case RestaurantSelectionCanadaEnabled:
                return "restaurant_selection_canada_enabled";
            case RestaurantSelectionUSEnabled:
                return "restaurant_selection_us_enabled";
            default:
                return null;
        }
    }

    /* String Methods */

    public String getStringValueInDefaultContext() {
        return getStringValue(getDefaultContext());
    }

    public String getStringValue(Context context) {
        // A null context returns null, the same result as an unset value.
        if (context == null) { return null; }

        try {
            if (getDataType() != DataType.String) {
                return null;
            }

            // An absent key returns null. If the key holds a non-String value, getString throws
            // ClassCastException, which is swallowed so null is returned.
            return getSharedPreferences(context)
                    .getString(getLocalConfigKey(), null);
        }
        catch (ClassCastException e) {
        }

        return null;
    }

    public void setStringValueInDefaultContext(String value) {
        setStringValue(getDefaultContext(), value);
    }

    public void setStringValue(Context context, String value) {
        if (context == null) { return; }

        if (getDataType() != DataType.String) {
            return;
        }

        // Written asynchronously with apply; passing null to putString removes the key.
        getSharedPreferences(context).edit().putString(getLocalConfigKey(), value).apply();
    }

    /* Boolean Methods */

    public Boolean getBooleanValueInDefaultContext() {
        return getBooleanValue(getDefaultContext());
    }

    public Boolean getBooleanValue(Context context) {
        if (context == null) { return null; }

        try {
            if (getDataType() != DataType.Boolean) {
                return null;
            }
            // An unset flag reads false, except RateAndReview, GTMFirstOpen and the three pickup
            // flags, which read true; on a fresh install RateAndReview gives true and Pringles2020
            // gives false.
            switch (this) {
                default:
                    return getSharedPreferences(context)
                            .getBoolean(getLocalConfigKey(), false);
                case RateAndReview:
                case GTMFirstOpen:
                    return getSharedPreferences(context)
                            .getBoolean(getLocalConfigKey(), true);
                case CurbsideCanadaEnabled:
                case QuickPickupCarryoutUSEnabled:
                case QuickPickupCarryoutCanadaEnabled:
                    return getSharedPreferences(context)
                            .getBoolean(getLocalConfigKey(), true);
            }
        }
        catch (ClassCastException e) {
        }

        return null;
    }

    public void setBooleanValueInDefaultContext(Boolean value) {
        setBooleanValue(getDefaultContext(), value);
    }

    public void setBooleanValue(Context context, Boolean value) {
        if (context == null) { return; }

        if (getDataType() != DataType.Boolean) {
            return;
        }

        // The Boolean is unboxed by putBoolean, so value must not be null or a
        // NullPointerException is thrown.
        getSharedPreferences(context)
                .edit()
                .putBoolean(getLocalConfigKey(), value)
                .apply();
    }

    /* Other */

    public static Context getDefaultContext() {
        EvretroApplication appInstance = EvretroApplication.getInstance();
        // Returns null until the application instance exists, and the typed methods turn that into
        // null or a no-op.
        return appInstance == null ? null : appInstance.getApplicationContext();
    }

    private SharedPreferences getSharedPreferences(Context context) {
        if (context == null) { return null; }

        return context.getSharedPreferences(getLocalConfigPreferenceName(), Context.MODE_PRIVATE);
    }

    private String getLocalConfigPreferenceName() {
        // The enum's own toString is its constant name, so UserCity uses file
        // "UserCity_preference" and key "UserCity_key"; renaming a constant makes its stored value
        // unreachable.
        return toString() + EvretroSharedPreferences.preference_suffix;
    }

    private final static String preference_suffix = "_preference";

    private String getLocalConfigKey() {
        return toString() + EvretroSharedPreferences.key_suffix;
    }

    private final static String key_suffix = "_key";
}
