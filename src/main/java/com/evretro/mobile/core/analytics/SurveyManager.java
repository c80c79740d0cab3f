/*
 * Keeps the survey-targeting state in one private SharedPreferences file: each event has three
 * keys built from a prefix plus the event name, and person data has a fourth prefix. An
 * application context is captured once, by registerSurveyManager, by initActivity or by the first
 * engage call that passes a context. addCustomPersonData passes no context of its own, so it
 * depends on one of those calls having happened first. Calls made before any context is known are
 * dropped silently.
 */
package com.evretro.mobile.core.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records the customer's interactions that in-app surveys are targeted on: each engaged event is
 * counted, with the time it last happened and whether it happened inside the order flow, and the
 * custom person data (such as the restaurant's site id) is kept beside them.
 */
public class SurveyManager {

    /**
     * Each event string becomes the suffix of its preference keys, so renaming a constant starts
     * that event's count again from zero.
     */
    public static final String ADDED_TO_BAG = "added_to_bag";
    public static final String APP_LAUNCH = "app_launch";
    public static final String CARRY_OUT = "carry_out";
    public static final String CARRY_OUT_CLOSE = "carry_out_close";
    public static final String CARRY_OUT_ORDER_CHECKED_IN = "carry_out_order_checked_in";
    public static final String CARRY_OUT_ORDER_SUBMITTED = "carry_out_order_submitted";
    public static final String CHECKOUT_SELECTED = "checkout_selected";
    public static final String CURBSIDE_ORDER_CHECKED_IN = "curbside_order_checked_in";
    public static final String CURBSIDE_ORDER_SUBMITTED = "curbside_order_submitted";
    public static final String DINE_IN = "dine_in";
    public static final String DINE_IN_CLOSE = "dine_in_close";
    public static final String DINE_IN_ORDER_CHECKED_IN = "dine_in_order_checked_in";
    public static final String DINE_IN_ORDER_SUBMITTED = "dine_in_order_submitted";
    public static final String DRIVE_THRU = "drive_thru";
    public static final String DRIVE_THRU_CLOSE = "drive_thru_close";
    public static final String DRIVE_THRU_ORDER_SUBMITTED = "drive_thru_order_submitted";
    public static final String FAVORITE_FOOD = "favorite_food";
    public static final String FAVORITE_LOCATION = "favorite_location";
    public static final String ITEM_BACK = "item_back";
    public static final String ITEM_FAVORITED = "item_favorited";
    public static final String LOAD_REWARD = "load_reward";
    public static final String LOCATION_BACK = "location_back";
    public static final String LOCATION_FAVORITED = "location_favorited";
    public static final String OFFER_BACK = "offer_back";
    public static final String OFFER_SAVED = "offer_saved";
    public static final String OFFER_TAPPED = "offer_tapped";
    public static final String ORDER_CANCELLED_WITH_CARRYOUT = "order_cancelled_with_carryout";
    public static final String ORDER_CANCELLED_WITH_CURBSIDE = "order_cancelled_with_curbside";
    public static final String ORDER_CANCELLED_WITH_DINEIN = "order_cancelled_with_dinein";
    public static final String ORDER_CANCELLED_WITH_DRIVETHRU = "order_cancelled_with_drivethru";
    public static final String ORDER_CANCELLED_WITH_OFFER = "order_cancelled_with_offer";
    public static final String ORDER_CANCELLED_WITH_REWARD = "order_cancelled_with_reward";
    public static final String ORDER_CHECKEDIN_WITH_OFFER = "order_checkedin_with_offer";
    public static final String ORDER_CHECKEDIN_WITH_REWARD = "order_checkedin_with_reward";
    public static final String ORDER_SUBMITTED_WITH_OFFER = "order_submitted_with_offer";
    public static final String ORDER_SUBMITTED_WITH_REWARD = "order_submitted_with_reward";
    public static final String REDEEM_OFFER_MOBILE = "redeem_offer_mobile";
    public static final String REDEEM_OFFER_RESTAURANT = "redeem_offer_restaurant";
    public static final String START_DELIVER_ORDER = "start_deliver_order";
    public static final String START_ORDER = "start_order";
    public static final String USE_OFFER_NOW = "use_offer_now";
    public static final String VIEW_HOME = "view_home";
    public static final String VIEW_OFFER_HOME = "view_offer_home";
    public static final String YOUR_BAG_BACK = "your_bag_back";

    /** Custom person data key: the id of the restaurant the order is placed with. */
    public static final String SITE_ID = "site_id";

    private static final String PREFERENCES_NAME = "survey_manager";
    /**
     * For example, engaging "app_launch" writes count_app_launch, last_time_app_launch and
     * in_order_flow_app_launch.
     */
    private static final String KEY_COUNT = "count_";
    private static final String KEY_LAST_TIME = "last_time_";
    private static final String KEY_IN_ORDER_FLOW = "in_order_flow_";
    private static final String KEY_PERSON = "person_";

    /** True while the customer is between starting an order and its receipt. */
    public static boolean inOrderFlow = false;

    /**
     * Volatile, so a context stored on one thread is seen by the others; only application contexts
     * are stored here, so no activity is held.
     */
    private static volatile Context sContext;

    private SurveyManager() {
    }

    /**
     * Replaces any context stored earlier; a null application is ignored.
     */
    public static void registerSurveyManager(Application application) {
        if (application != null) {
            sContext = application.getApplicationContext();
        }
    }

    /**
     * Sets the context only when none is known yet, so it never replaces the one from
     * registerSurveyManager.
     */
    public static void initActivity(Activity activity) {
        if (sContext == null && activity != null) {
            sContext = activity.getApplicationContext();
        }
    }

    /**
     * Synchronized so that two threads can't read the same count and both write back the same
     * value. A null context falls back to the stored one. With a null event, or with no context at
     * all, nothing is recorded.
     */
    public static synchronized void engage(Context context, String event) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null || event == null) {
            return;
        }
        // A count starts from 0, so the first engage stores 1. The order-flow flag and the time
        // overwrite the previous values. apply updates the in-memory preferences at once, so the
        // next engage reads the new count.
        preferences.edit()
                .putInt(KEY_COUNT + event, preferences.getInt(KEY_COUNT + event, 0) + 1)
                .putLong(KEY_LAST_TIME + event, System.currentTimeMillis())
                .putBoolean(KEY_IN_ORDER_FLOW + event, inOrderFlow)
                .apply();
    }

    /**
     * A null value removes the entry. For example, SITE_ID with "42" is stored under
     * person_site_id.
     */
    public static void addCustomPersonData(String key, String value) {
        SharedPreferences preferences = getPreferences(null);
        if (preferences == null || key == null) {
            return;
        }
        if (value == null) {
            preferences.edit().remove(KEY_PERSON + key).apply();
        } else {
            preferences.edit().putString(KEY_PERSON + key, value).apply();
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        // A given context is reduced to its application context, so the context this method stores
        // never ties up an activity.
        Context appContext = context != null ? context.getApplicationContext() : sContext;
        if (appContext == null) {
            return null;
        }
        // The first caller that brings a context also fills sContext, which lets later calls
        // without a context, such as addCustomPersonData, reach the file.
        if (sContext == null) {
            sContext = appContext;
        }
        return appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
