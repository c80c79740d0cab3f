/*
 * Builds the strings the app uses to reach its back end: relative service paths with no host, full
 * payment web page URLs with query strings, and image asset URLs. Payment URL builders fill an
 * ordered map with defaults (language, country, source code, app version), then add an auth token
 * and per-page values. appendQueryParams then turns that map into "?k=v&k=v", with UTF-8 encoded
 * values in insertion order. Image builders join a fixed asset root, a folder, an id, an optional
 * size segment and a country_language segment. Every member is static and holds no mutable state,
 * so each call reads the locale, app version, tokens and display data afresh.
 */
package com.evretro.mobile.network.util;

import com.evretro.mobile.BuildConfig;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import com.evretro.mobile.config.util.BuildConfigWrapper;
import com.evretro.mobile.core.util.JWTUtils;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.network.security.NetworkSecurityManager;
import com.evretro.mobile.presentation.util.ImageAssemblyUtil;
import com.evretro.mobile.presentation.util.models.ProductImageDisplayConfiguration;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class Endpoints {

    //------------------------URLs and Paths---------------------------------------------------------//

    // External website paths
    private static final String PAYMENT_ANDROID_PATH = BuildConfig.BACKEND_URL + "pages/android/";

    // Web page URLs
    private static final String ADD_CARD_WEB_URL = PAYMENT_ANDROID_PATH + "saveCreditCard.html";
    /**
     * The payment page constants all share one prefix. Each builder below starts its StringBuilder
     * from one of them, so the query string follows the page name directly and the page must not
     * already carry a query.
     */
    private static final String ADD_FUNDS_WEB_URL = PAYMENT_ANDROID_PATH + "addFunds.html";
    private static final String ADD_FUNDS_VERIFY_CVV_WEB_URL = PAYMENT_ANDROID_PATH + "addFundsCvv.html";
    private static final String SUBMIT_ORDER_WEB_URL = PAYMENT_ANDROID_PATH + "submit.html";
    private static final String SUBMIT_ORDER_VERIFY_CVV_WEB_URL = PAYMENT_ANDROID_PATH + "cvv.html";

    private static final String PAYMENT_ANDROID_PATH_JWT = BuildConfig.BACKEND_URL + "pages/android/";

    // API URLs
    public static final String BOOTSTRAP_PATH = "CustomerServices/rest/bootstrapUnified";
    /**
     * The service paths below have no scheme, host or leading slash, so they only work when
     * resolved against a base URL.
     */
    public static final String BOOTSTRAP_PROFILE_PATH = "CustomerServices/rest/bootstrapProfile";
    public static final String ACCOUNT_TRANSACTIONS_PATH = "CustomerServices/rest/accountTransactions";
    public static final String AMAZON_CREATE_PROFILE_PATH = "CustomerServices/rest/createProfile/amazon";
    public static final String AMAZON_LOGIN_PATH = "CustomerServices/rest/login/amazon";
    public static final String BALANCE_TRANSFER_PATH = "CustomerServices/rest/balanceTransfer";
    public static final String CANCEL_ORDER_PATH = "webmobileaggregator/cancel";
    public static final String CHANGE_PASSWORD_PATH = "CustomerServices/rest/changePassword/change";
    public static final String CHECKIN_ORDER_PATH = "webmobileaggregator/checkIn";
    public static final String CHECK_GIFT_CARD_BALANCE_PATH = "CustomerServices/rest/balance/giftCard";
    public static final String COMBO_ITEM_UPSIZE_DEFAULT_PATH = "menu/salesItems";
    public static final String CREATE_PAYMENT_ACCOUNT_PATH = "CustomerServices/rest/createPaymentAccount";
    /**
     * CREATE_PROFILE_PATH and LOGIN_PATH end in a slash, unlike their provider-specific variants,
     * so a segment appended to them needs no separator of its own.
     */
    public static final String CREATE_PROFILE_PATH = "CustomerServices/rest/createProfile/";
    public static final String DELIVERY_AVAILABLE = "LocationServices/rest/delivery/available";
    public static final String DELIVERY_ESTIMATE_PATH = "estimate";
    public static final String DELIVERY_ORDER_INFO = "deliveryOrderInfo";
    public static final String DELETE_PROFILE_PATH = "CustomerServices/rest/deleteProfile";
    public static final String FACEBOOK_CREATE_PROFILE_PATH = "CustomerServices/rest/createProfile/facebook";
    public static final String FACEBOOK_LOGIN_PATH = "CustomerServices/rest/login/facebook";
    public static final String FEEDBACK_SAVE_PATH = "CustomerServices/rest/feedback/save";
    public static final String GENERATE_SUN_OFFER_PATH = "CustomerServices/rest/generateSUN/offer";
    public static final String GENERATE_SUN_PATH = "CustomerServices/rest/generateSUN";
    public static final String GET_AUTO_RELOAD = "CustomerServices/rest/autoReload/get";
    public static final String SAVE_AUTO_RELOAD = "CustomerServices/rest/autoReload/save";
    public static final String GET_AVAILABLE_OFFERS_PATH = "CustomerServices/rest/offers/available";
    public static final String GET_DIGITAL_ACCOUNT_BALANCE_PATH = "CustomerServices/rest/balance/prepaid";
    public static final String GET_SECURITY_QUESTION_PATH = "CustomerServices/rest/getSecurityQuestion";
    public static final String GET_TAX_AND_TOTAL_GUEST_PATH = "OrderingServices/rest/order/getTaxAndTotal/guest";
    public static final String GET_TAX_AND_TOTAL_PATH = "webmobileaggregator/getTaxAndTotal";
    public static final String GOOGLE_CREATE_PROFILE_PATH = "CustomerServices/rest/createProfile/google";
    public static final String GOOGLE_LOGIN_PATH = "CustomerServices/rest/login/google";
    public static final String GOOGLE_MAPS_PLACE_DETAILS_PATH = "place/details/json";
    public static final String LOAD_DIGITAL_ACCOUNT = "payments/v1/load/wallet";
    public static final String LOCATION_STATUS = "LocationServices/rest/getSiteAvailability";
    public static final String LOGIN_PATH = "CustomerServices/rest/login/";
    public static final String DELETE_PAYMENT_METHOD = "payments/v1/paymentMethod/delete";
    public static final String GET_PAYMENT_METHOD = "payments/v1/paymentMethod/get";
    public static final String LOGOUT_PATH = "CustomerServices/rest/logout";
    public static final String MENU_CAMPAIGN_PATH = "menu/campaigns/MENU";
    public static final String HOME_CAMPAIGN_PATH = "menu/campaigns/HOME";
    public static final String HOME_CX_CAMPAIGN_PATH = "menu/campaigns/HOMECX";
    public static final String HOME_LOYALTY_CAMPAIGN_PATH = "menu/campaigns/LOYALTY";
    public static final String HOME_BREAKFAST_CAMPAIGN_PATH = "menu/campaigns/BREAKFAST_HOME";
    public static final String HOME_BREAKFAST_LOYALTY_CAMPAIGN_PATH = "menu/campaigns/BREAKFAST_LOYALTY";
    public static final String HOME_CX_BREAKFAST_CAMPAIGN_PATH = "menu/campaigns/BREAKFAST_HOMECX";
    public static final String HOME_CX_CAMPAIGN_GUEST_PATH = "menu/campaigns/HOMECX_GUEST";
    public static final String HOME_CX_BREAKFAST_GUEST_CAMPAIGN_PATH = "menu/campaigns/BREAKFAST_HOMECX_GUEST";
    public static final String NEARBY_LOCATIONS_PATH = "LocationServices/rest/nearbyLocations";
    public static final String NOTIFICATION_REGISTRATION_URL = "CustomerServices/rest/notification/registerChannel";
    public static final String OFFERS_EVENT_PATH = "CustomerServices/rest/offers/event";
    public static final String OFFER_ITEMS = "menu/offers";
    public static final String PASSCODE_NEW_PATH = "CustomerServices/rest/passcode/new";
    public static final String PASSCODE_REMOVE_PATH = "CustomerServices/rest/passcode/remove";
    public static final String PASSCODE_RESET_PATH = "CustomerServices/rest/passcode/reset";
    public static final String PASSCODE_UPDATE_PATH = "CustomerServices/rest/passcode/update";
    public static final String PASSCODE_VERIFY_PATH = "CustomerServices/rest/passcode/verify";
    public static final String PROFILE_SUMMARY_PATH = "CustomerServices/rest/profileSummary/unified";
    public static final String RECENT_ORDER_PATH = "webmobileaggregator/recent";
    public static final String REDEEM_OFFERS = "CustomerServices/rest/offers-rewards-status";
    public static final String REDEEM_OFFERS_ALOHA = "CustomerServices/rest/offers/redeem";
    public static final String RESET_PASSWORD_PATH = "CustomerServices/rest/resetPassword";
    public static final String REWARDS_STORE_ITEMS = "CustomerServices/rest/points-store-rewards";
    public static final String SITE_MENU_PATH = "menu/getSiteMenu";
    public static final String SITE_MENU_PATH_OLD = "menu/getSiteMenu";
    public static final String SAVE_DELIVERY_PATH = "customer/address";
    public static final String SAVE_PAYMENT_METHOD = "OrderingServices/rest/paymentMethod/save";
    public static final String SCHEDULE_ORDER_PATH = "webmobileaggregator/checkIn";
    public static final String SUBMIT_ORDER_PATH = "payments/v1/submit";
    public static final String SUBSCRIBE_TO_WENDYMAIL = "CustomerServices/rest/subscribe/optIn";
    public static final String TRANSACTIONS_HISTORY_PATH = "CustomerServices/rest/transactionHistory/summary";
    public static final String UPDATE_FOOD_PREFERENCE_PATH = "CustomerServices/rest/updateFoodPreferences";
    public static final String UPDATE_PROFILE_PATH = "CustomerServices/rest/updateProfile";
    public static final String UPDATE_POSTAL_CODE_PATH = "CustomerServices/rest/updateProfilepostal";
    public static final String VALIDATE_PRINGLES_OFFER_CODE = "CustomerServices/rest/giveaway-offers";
    public static final String FPO_REDEMPTION = "CustomerServices/rest/giveAway/redemption";
    public static final String VERIFY_PASSWORD_PATH = "CustomerServices/rest/verifyPassword";
    public static final String MY_EVRETRO_PATH = "CustomerServices/rest/profileSummary/myEvretro";
    public static final String PICKUP_TIME = "LocationServices/rest/getCheckInTimes";

    // LOYALTY
    public static final String IMAGES_PATH = BuildConfig.BACKEND_URL + "unified/assets/";
    private static final String BASE_CAMPAIGN_PATH = "menu/campaigns/";
    public static final String LOYALTY_CURRENT = "CustomerServices/rest/loyalty/current";
    public static final String LOYALTY_EXISTING_ENROLL = "CustomerServices/rest/loyalty/enroll";
    public static final String LOYALTY_PENDING_ENROLL = "CustomerServices/rest/loyalty/pendingEnroll";
    public static final String LOYALTY_REWARD_OPTIONS = "OrderingServices/rest/menu/getSiteMenurewardOptions";
    public static final String LOYALTY_REWARD_CATALOG = "CustomerServices/rest/loyalty/rewardCatalog";
    public static final String LOYALTY_AVAILABLE = "CustomerServices/rest/loyalty/available";
    public static final String LOYALTY_AVAILABLE_REWARDS = "CustomerServices/rest/loyalty/rewards";
    public static final String LOYALTY_REPLACE_REWARDS_CARD = "CustomerServices/rest/loyalty/replaceCard";
    public static final String LOYALTY_SELECT_REWARD = "CustomerServices/rest/loyalty/selectReward";
    public static final String LOYALTY_SUMMARY = "CustomerServices/rest/loyalty/summary";
    public static final String LOYALTY_SPEND_POINTS = "CustomerServices/rest/spend-points";
    public static final String LOYALTY_VERIFICATION_DETAILS = "CustomerServices/rest/createProfile/verification/details";

    // Curbside Pickup
    public static final String CURBSIDE_VEHICLE_MODEL = "curbside/vehicle-model";

    // JWT Token URL
    public static final String JWT_TOKEN_PATH = "auth/";

    // Mobile Payment
    private static final String PAYMENT_AUTH = "auth";
    /**
     * These are the query keys of the payment pages: t carries the session token, d the device id,
     * o the order id, sn the site number, and a or am the amount. The two amount keys are split
     * between the plain add-funds page and its CVV page.
     */
    private static final String PAYMENT_QUERY_TOKEN = "t";
    private static final String PAYMENT_QUERY_DEVICE_ID = "d";
    private static final String PAYMENT_QUERY_ORDER_ID = "o";
    private static final String PAYMENT_QUERY_SITE_NUM = "sn";
    private static final String PAYMENT_QUERY_ADD_AMOUNT = "a";
    private static final String PAYMENT_QUERY_CVV_ADD_AMOUNT = "am";
    /**
     * The amount is always formatted with Locale.US, so the decimal separator is a dot in any
     * device locale. For example, 5.5f becomes "5.50" and 3.456f becomes "3.46".
     */
    private static final String PAYMENT_ADD_FUNDS_FORMAT = "%.2f";
    private static final String PAYMENT_QUERY_VEHICLE_TYPE = "vt";
    private static final String PAYMENT_QUERY_VEHICLE_COLOR = "vc";


    // Offer QR code
    public static final String OFFER_QR_CODE = "scanner/v1";


    public static final String ACCESS_TOKEN = "auth/access";

    //------------------------Query Params-----------------------------------------------------------//

    public static final String QUERY_LANG = "lang";
    /**
     * These are the keys of the default query parameters that addDefaultQueryParams writes to
     * every web request built here.
     */
    public static final String QUERY_COUNTRY = "cntry";
    public static final String QUERY_DEVICE_ID = "deviceId";
    public static final String QUERY_VERSION = "version";
    public static final String QUERY_SOURCE_CODE = "sourceCode";
    public static final String QUERY_VALUE_SOURCE_CODE = "MY_EVRETRO";
    public static final String QUERY_HAS_INT_BETA_MO = "hasIntBetaMO";
    //------------------------Base Endpoints---------------------------------------------------------//

    private static final String ORDERING_PATH = "OrderingServices/rest/";
    /**
     * These base prefixes are joined to the public constants below when the class is initialised.
     * For example, GET_PROFILE_PATH becomes "CustomerServices/rest/getProfile".
     */
    private static final String ORDERING_PATH_PAYMENT_SERVICES = "payments/v1/";
    private static final String ORDERING_PATH_WEB_AGGREGATOR = "webmobileaggregator/";
    private static final String LOCATION_PATH = "LocationServices/rest/";
    private static final String CUSTOMER_PATH = "CustomerServices/rest/";

    private static final String NUTRITION_PATH = "NutritionServices/rest/";

    //------------------------Network Service Endpoints----------------------------------------------//

    // Customer Services
    public static final String GET_RECOMMENDATIONS_DICTIONARY = "menu/upsell";
    public static final String GET_PROFILE_PATH = CUSTOMER_PATH + "getProfile";
    public static final String GET_LOYALTY  = CUSTOMER_PATH + "getLoyalty";
    public static final String CLAIM_OFFER = CUSTOMER_PATH + "offers/claim";

    // Payment Services
    public static final String MODIFY_ORDER = "webmobileaggregator/modify";
    public static final String MOBILE_PAYMENT_PAYMENT_STATUS   = ORDERING_PATH_WEB_AGGREGATOR + "payment-status";
    public static final String MOBILE_PAYMENT_CHECKOUT_ID   =  ORDERING_PATH_WEB_AGGREGATOR + "checkouts";
    public static final String LOYALTY_QR_CODE = CUSTOMER_PATH + "getLoyaltyQrCode";

    /**
     * The suffix for most image URLs below. Campaign images use ".jpg" instead.
     */
    private static final String IMAGE_FORMAT = ".png";

    //------------------------BEGIN id-request-related paths-----------------------------------------//

    public static final String IDENTITY_TOKEN = "auth/identity";

    /**
     * The two challenge paths extend this one, giving "proofofwork/challenge" and
     * "proofofwork/challenge/verify".
     */
    public static final String POW_PATH = "proofofwork/";
    public static final String POW_GET_CHALLENGE = POW_PATH + "challenge";
    public static final String POW_VERIFY_CHALLENGE = POW_PATH + "challenge/verify";

    //------------------------Google URLs------------------------------------------------------------//
    public static final String GOOGLE_USER_PROFILE = "https://www.googleapis.com/oauth2/v2/userinfo";

    //------------------------Other Endpoints--------------------------------------------------------//
    public static final String GET_NUTRITION_DATA = "NutritionServices/rest/nutritionalData";
    public static final String GET_FAVORITE_MEALS = "menu/getMenuFavorites";
    public static final String SAVE_FAVORITE_MEALS = "menu/saveMenuFavorites";
    public static final String DELETE_FAVORITE_MEALS = "CustomerServices/rest/favoriteMeals/delete";
    public static final String SAVE_FAVORITE_LOCATION = "CustomerServices/rest/favoriteLocations/save";
    public static final String GET_FAVORITE_LOCATION = "CustomerServices/rest/favoriteLocations/get";
    public static final String DELETE_FAVORITE_LOCATION = "CustomerServices/rest/favoriteLocations/delete";
    public static final String SUBTOTAL = "subtotal";
    public static final String UPSELL_BAG_CHECK = "upsellBagCheck";
    public static final String DTFA_DONATE = "CustomerServices/rest/donate/dtfa";

    /**
     * Takes a URL and applies default parameters
     */
    public static String buildWebRequestString(String baseUrl, Map<String, String> queryParams) {
        // The base URL must not already hold a "?", because appendQueryParams always opens the
        // query with one.
        StringBuilder urlWithParams = new StringBuilder(baseUrl);

        // Language and country from queryParams take precedence over the defaults
        LinkedHashMap<String, String> combinedParams = new LinkedHashMap<>();
        // The defaults go in first, so they lead the query string. lang and cntry take the
        // caller's values when those keys exist; sourceCode and version are always the defaults.
        addDefaultQueryParams(combinedParams, queryParams);

        // Only add queryParams if they don't already exist
        if(queryParams != null) {
            // Caller keys that match a default are skipped, so a caller's own sourceCode or
            // version never reaches the URL. Other keys follow in the caller's map order. For
            // example, {page=2, lang=fr} gives "?lang=fr&cntry=<default country>&sourceCode=<fixed
            // value>&version=<app version>&page=2".
            for (Map.Entry<String, String> queryParam : queryParams.entrySet()) {
                if (!combinedParams.containsKey(queryParam.getKey())) {
                    combinedParams.put(queryParam.getKey(), queryParam.getValue());
                }
            }
        }
        // A null queryParams map still yields a URL carrying the four defaults.
        appendQueryParams(urlWithParams, combinedParams);
        return urlWithParams.toString();
    }

    /**
     * Query order is lang, cntry, sourceCode, version, auth, o, sn, and then vt and vc when
     * present. siteNum must be non-null, because every value is URL-encoded and only an encoding
     * exception is caught.
     */
    public static String buildSubmitOrderPaymentUrl(User user, long orderId, String siteNum, String vehicleTypeStr, String vehicleColorStr) {
        StringBuilder urlWithParams = new StringBuilder(SUBMIT_ORDER_WEB_URL);

        // The JWT defaults add the access token under "auth" but no device id or session token.
        Map<String, String> queryParams = buildDefaultPaymentQueryParamsJWT(user);

        queryParams.put(PAYMENT_QUERY_ORDER_ID, Long.toString(orderId));
        queryParams.put(PAYMENT_QUERY_SITE_NUM, siteNum);
        // Only populate vehicle type/color if they are not empty
        if (StringUtils.isNotEmpty(vehicleTypeStr) && StringUtils.isNotEmpty(vehicleColorStr)) {
            queryParams.put(PAYMENT_QUERY_VEHICLE_TYPE, vehicleTypeStr);
            queryParams.put(PAYMENT_QUERY_VEHICLE_COLOR, vehicleColorStr);
        }
        appendQueryParams(urlWithParams, queryParams);
        return urlWithParams.toString();
    }

    /**
     * Uses the non-JWT defaults, which add the device id and, when one exists, the session token.
     * The access token is added afterwards. For example, an addAmount of 12.5f ends the URL with
     * "&a=12.50".
     */
    public static String buildAddFundsUrl(User user, float addAmount) {
        StringBuilder urlWithParams = new StringBuilder(ADD_FUNDS_WEB_URL);

        Map<String, String> queryParams = buildDefaultPaymentQueryParams(user);
        queryParams.put(PAYMENT_AUTH, JWTUtils.INSTANCE.getAccessToken());
        queryParams.put(PAYMENT_QUERY_ADD_AMOUNT, String.format(Locale.US, PAYMENT_ADD_FUNDS_FORMAT, addAmount));

        appendQueryParams(urlWithParams, queryParams);
        return urlWithParams.toString();
    }

    /**
     * The add-card page gets only the JWT defaults, with no order or amount values.
     */
    public static String buildAddCreditCardUrl(User user) {
        StringBuilder urlWithParams = new StringBuilder(ADD_CARD_WEB_URL);
        appendQueryParams(urlWithParams, buildDefaultPaymentQueryParamsJWT(user));
        return urlWithParams.toString();
    }

    /**
     * Takes the same parameters, in the same order, as buildSubmitOrderPaymentUrl; only the target
     * page differs.
     */
    public static String buildSubmitOrderVerifyCVVUrl(User user, long orderId, String siteNum, String vehicleTypeStr, String vehicleColorStr) {
        StringBuilder urlWithParams = new StringBuilder(SUBMIT_ORDER_VERIFY_CVV_WEB_URL);

        Map<String, String> queryParams = buildDefaultPaymentQueryParamsJWT(user);

        queryParams.put(PAYMENT_QUERY_ORDER_ID, Long.toString(orderId));
        queryParams.put(PAYMENT_QUERY_SITE_NUM, siteNum);
        // Only populate vehicle type/color if they are not empty
        if (StringUtils.isNotEmpty(vehicleTypeStr) && StringUtils.isNotEmpty(vehicleColorStr)) {
            queryParams.put(PAYMENT_QUERY_VEHICLE_TYPE, vehicleTypeStr);
            queryParams.put(PAYMENT_QUERY_VEHICLE_COLOR, vehicleColorStr);
        }

        appendQueryParams(urlWithParams, queryParams);
        return urlWithParams.toString();
    }

    /**
     * Mirrors buildAddFundsUrl, but sends the amount under "am" instead of "a".
     */
    public static String buildAddFundsVerifyCVVUrl(User user, float addAmount) {
        StringBuilder urlWithParams = new StringBuilder(ADD_FUNDS_VERIFY_CVV_WEB_URL);

        Map<String, String> queryParams = buildDefaultPaymentQueryParams(user);
        queryParams.put(PAYMENT_AUTH, JWTUtils.INSTANCE.getAccessToken());
        queryParams.put(PAYMENT_QUERY_CVV_ADD_AMOUNT, String.format(Locale.US, PAYMENT_ADD_FUNDS_FORMAT, addAmount));

        appendQueryParams(urlWithParams, queryParams);
        return urlWithParams.toString();
    }


    /**
     * The put order here fixes the order of the query string. Re-putting a key that is already in
     * a LinkedHashMap keeps its original position, so lang and cntry stay first even after
     * addDefaultPaymentLocaleParams has set them.
     */
    private static void addDefaultQueryParams(LinkedHashMap<String, String> paramsList, Map<String, String> queryParams){
        paramsList.put(QUERY_LANG, getQueryLanguageOrDefault(queryParams));
        paramsList.put(QUERY_COUNTRY, getQueryCountryOrDefault(queryParams));
        paramsList.put(QUERY_SOURCE_CODE, QUERY_VALUE_SOURCE_CODE);
        paramsList.put(QUERY_VERSION, BuildConfigWrapper.getAppVersionCode());
    }

    // NOTE: These will NOT override existing params
    private static Map<String, String> buildDefaultPaymentQueryParams(User user){
        // The map is passed as both target and source, so lang and cntry set from the user's
        // country are read back and kept. Without a user country, the LocaleUtil defaults fill
        // them in. The language is the default language code in both cases.
        LinkedHashMap<String, String> paramsList = new LinkedHashMap<>();
        addDefaultPaymentLocaleParams(user, paramsList);
        addDefaultQueryParams(paramsList, paramsList);
        // The device id and session token come after the four defaults.
        addDefaultPaymentQueryParams(paramsList);
        return paramsList;
    }

    /**
     * Unlike buildDefaultPaymentQueryParams, this variant has no device id or session token. Its
     * last entry is the access token under "auth", and callers append their own keys after it.
     */
    private static Map<String, String> buildDefaultPaymentQueryParamsJWT(User user) {
        LinkedHashMap<String, String> paramsList = new LinkedHashMap<>();
        addDefaultPaymentLocaleParams(user, paramsList);
        addDefaultQueryParams(paramsList, paramsList);
        paramsList.put(PAYMENT_AUTH, JWTUtils.INSTANCE.getAccessToken());
        return paramsList;
    }

    /**
     * With a null user, or a null or empty country, nothing is added here, and
     * addDefaultQueryParams then supplies both values from LocaleUtil.
     */
    private static void addDefaultPaymentLocaleParams(User user, LinkedHashMap<String, String> paramsList){
        if (user != null && user.getCountry() != null && !user.getCountry().isEmpty()){
            paramsList.put(QUERY_LANG, LocaleUtil.getDefaultLanguageCode());
            paramsList.put(QUERY_COUNTRY,  user.getCountry());
        }
    }

    private static void addDefaultPaymentQueryParams(LinkedHashMap<String, String> paramsList){
        // A new manager is created on every call. The device id is added unconditionally, so it
        // must be non-null or the encoding step in appendQueryParams throws.
        NetworkSecurityManager manager = new NetworkSecurityManager();
        paramsList.put(PAYMENT_QUERY_DEVICE_ID, manager.getDeviceId());

        String token = manager.getSessionToken();
        // A null or empty session token leaves out the "t" key entirely instead of sending an
        // empty value.
        if (token != null && !token.isEmpty()) {
            paramsList.put(PAYMENT_QUERY_TOKEN, token);
        }
    }

    /**
     * The check uses containsKey, so a key that is present with a null value is returned as null
     * and not replaced by the default.
     */
    private static String getQueryLanguageOrDefault(Map<String, String> additionalParams){
        if (additionalParams != null && additionalParams.containsKey(QUERY_LANG)) {
            return additionalParams.get(QUERY_LANG);
        } else {
            return LocaleUtil.getDefaultLanguageCode();
        }
    }

    /**
     * Same lookup rule as getQueryLanguageOrDefault, falling back to LocaleUtil's default country
     * code.
     */
    private static String getQueryCountryOrDefault(Map<String, String> additionalParams){
        if (additionalParams != null && additionalParams.containsKey(QUERY_COUNTRY)) {
            return additionalParams.get(QUERY_COUNTRY);
        } else {
            return LocaleUtil.getDefaultCountryCode();
        }
    }

    /**
     * Appends a map of params to a URL
     */
    private static void appendQueryParams(StringBuilder url, Map<String, String> queryParams) {
        // A null map leaves the URL unchanged.
        if (queryParams == null) {
            return;
        }

        // Keep track if this is the first param
        // If it is the first param, we append "?", otherwise it'll use "&"
        Boolean isFirstPair = true;
        String encodedQueryValue;
        String appendText;
        // The map's iteration order decides the parameter order; every caller here passes a
        // LinkedHashMap. Only values are encoded, and keys are appended raw. For example, the
        // value "a b&c" becomes "a+b%26c".
        for (Map.Entry<String, String> queryParam : queryParams.entrySet()) {
            try {
                // A null value is not caught here: the encoder throws, and the exception leaves
                // this method.
                encodedQueryValue = URLEncoder.encode(queryParam.getValue(), "UTF-8");

                // The flag flips only after the value has been encoded, so a pair skipped by the
                // catch below does not use up the "?".
                if (isFirstPair) {
                    isFirstPair = false;
                    appendText = "?";
                } else {
                    appendText = "&";
                }

                url.append(String.format("%s%s=%s", appendText, queryParam.getKey(), encodedQueryValue));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run. If it did, only that pair would be dropped.
                e.printStackTrace();
            }
        }
    }

    /**
     * The size segment follows the screen density and the locale segment uses the current
     * language. For example, "promo" on a 320 dpi screen with country US and language en gives
     * "campaign/my_app/promo_large_US_en.jpg".
     */
    public static String buildUrlForCampaignImage(Context context, String resourceName) {
        return IMAGES_PATH + "campaign/my_app/" + resourceName + getDisplaySizeString(context) + getDefaultImageLocaleString() + ".jpg";
    }

    /**
     * The size is fixed at medium and the language at English. For example, "123" with country CA
     * gives "menu/productGroups/123_medium_CA_en.png".
     */
    public static String buildUrlForCategoryImage(Context context, String categoryId) {
        return IMAGES_PATH + "menu/productGroups/" + categoryId + "_medium_" + getDefaultEnImageLocaleString() + IMAGE_FORMAT;
    }

    /**
     * The product builders below use the "menu/cropped/" folder. Large, small and medium are fixed
     * in the name rather than taken from the screen density.
     */
    public static String buildUrlForSppHeaderImage(Context context, String itemId) {
        return IMAGES_PATH + "menu/cropped/" + itemId + "_large_" + getDefaultEnImageLocaleString() + IMAGE_FORMAT;
    }

    public static String buildUrlForProductImage(Context context, String itemId) {
        return IMAGES_PATH + "menu/cropped/" + itemId + "_small_" + getDefaultEnImageLocaleString() + IMAGE_FORMAT;
    }

    public static String buildUrlForProductImageMedium(Context context, String itemId) {
        return IMAGES_PATH + "menu/cropped/" + itemId + "_medium_" + getDefaultEnImageLocaleString() + IMAGE_FORMAT;
    }

    /**
     * The combo-summary and product-group builders use the "menu/pg-cropped/" folder with the same
     * fixed size and English locale pattern.
     */
    public static String buildUrlForComboSummaryImage(Context context, String itemId) {
        return IMAGES_PATH + "menu/pg-cropped/" + itemId + "_large_" + getDefaultEnImageLocaleString() + IMAGE_FORMAT;
    }


    public static String buildUrlForProductGroupImage(Context context, String itemId) {
        return IMAGES_PATH + "menu/pg-cropped/" + itemId + "_small_" + getDefaultEnImageLocaleString() + IMAGE_FORMAT;
    }

    public static String buildUrlForProductGroupImageMedium(Context context, String itemId) {
        return IMAGES_PATH + "menu/pg-cropped/" + itemId + "_medium_" + getDefaultEnImageLocaleString() + IMAGE_FORMAT;
    }

    /**
     * The hero, component and disclaimer images carry no size or locale segment. For example,
     * "abc" gives "menu/hero/abc.png".
     */
    public static String buildUrlForProductHeroImage(String itemId) {
        return IMAGES_PATH + "menu/hero/" + itemId + IMAGE_FORMAT;
    }

    public static String buildUrlForComponentImage(String itemId){
        return IMAGES_PATH + "menu/components/" + itemId + IMAGE_FORMAT;
    }

    public static String buildUrlForDisclaimerImage(String disclaimerName){
        return IMAGES_PATH + "menu/disclaimers/" +disclaimerName + IMAGE_FORMAT;
    }

    public static String buildUrlForOfferImage(Context context, String imageName, String imageURL) {
        // In the US region only the provided URL is used
        if (LocaleUtil.isUSRegion() || !TextUtils.isEmpty(imageURL)) {
            // Whenever the region is US, imageURL is returned exactly as given, even if it is null
            // or empty. Outside the US, a path is built only when imageURL is empty.
            return imageURL;
        }
        return IMAGES_PATH + "offers/" + imageName + getDisplaySizeString(context) + getDefaultImageLocaleString() + IMAGE_FORMAT;
    }

    public static String buildUrlForOfferImageScan(Context context, String imageName, String imageURL) {
        // Unlike buildUrlForOfferImage, there is no region check here: any non-empty imageURL
        // wins, and otherwise the sized, localised path is built.
        if (!TextUtils.isEmpty(imageURL)) {
            return imageURL;
        }
        return IMAGES_PATH + "offers/" + imageName + getDisplaySizeString(context) + getDefaultImageLocaleString() + IMAGE_FORMAT;
    }

    public static String buildUrlForImageByType(Context context, ProductImageDisplayConfiguration displayConfig){
        if (displayConfig != null){
            // MenuItemBaseImageName selects the small pg-cropped image. Every other type,
            // including a null type, selects the small cropped image. A null displayConfig yields
            // an empty string, not null.
            if (displayConfig.getImageType() == ImageAssemblyUtil.ImageType.MenuItemBaseImageName){
                return buildUrlForProductGroupImage(context, displayConfig.getNameSegment());
            } else {
                return buildUrlForProductImage(context, displayConfig.getNameSegment());
            }
        } else {
            return "";
        }
    }

    public static String buildUrlForImageByTypeMedium(Context context, ProductImageDisplayConfiguration displayConfig){
        if (displayConfig != null){
            // Follows the same rule as buildUrlForImageByType, but chooses the medium images.
            if (displayConfig.getImageType() == ImageAssemblyUtil.ImageType.MenuItemBaseImageName){
                return buildUrlForProductGroupImageMedium(context, displayConfig.getNameSegment());
            } else {
                return buildUrlForProductImageMedium(context, displayConfig.getNameSegment());
            }
        } else {
            return "";
        }
    }



    private static String getDisplaySizeString(Context context){
        String sizeString;

        // Use resolution dpi to determine the size of the image we'll use
        DisplayManager displayManager = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
        // If no DisplayManager is returned, these metrics keep densityDpi at 0, which falls into
        // the "_small_" branch below.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (displayManager != null) {
            // Display id 0 is the default display.
            Display display = displayManager.getDisplay(0);
            display.getMetrics(displayMetrics);
        }

        // The bounds are inclusive, at 160, 240 and 320 dpi. For example, 240 gives "_medium_",
        // 320 gives "_large_", and 420 gives "_xlarge_".
        if (displayMetrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM){
            sizeString = "_small_"; // mdpi and below
        } else if (displayMetrics.densityDpi <= DisplayMetrics.DENSITY_HIGH){
            sizeString = "_medium_"; // hdpi
        } else if (displayMetrics.densityDpi <= DisplayMetrics.DENSITY_XHIGH){
            sizeString = "_large_"; // xhdpi
        } else {
            sizeString = "_xlarge_"; // xxhdpi and up
        }

        return sizeString;
    }

    private static String getDefaultImageLocaleString(){
        // Country comes first, then language, joined by an underscore, as in "CA_fr".
        return LocaleUtil.getDefaultCountryCode() + "_" + LocaleUtil.getDefaultLanguageCode();
    }

    /**
     * With country CA and a French default language, this still gives "CA_en", while
     * getDefaultImageLocaleString would give "CA_fr".
     */
    private static String getDefaultEnImageLocaleString() {
        // Always uses the English image regardless of the language
        return LocaleUtil.getDefaultCountryCode() + "_" + "en";
    }

}
