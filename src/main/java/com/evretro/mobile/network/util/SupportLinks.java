/*
 * Builds support-page and survey URLs. A page link is made of an optional locale path segment plus
 * a page path for its type, both taken from string resources, and that path is then placed into a
 * base-URL format resource. Feedback returns one fixed address instead. The locale segment
 * combines the signed-in user's country, or the device locale's country, with the device language,
 * limited to the languages supported for that country. The survey link is built separately as a
 * query string.
 */
package com.evretro.mobile.network.util;

import android.content.Context;

import com.evretro.mobile.BuildConfig;
import com.evretro.mobile.R;
import com.evretro.mobile.core.customer.customer.CustomerCore;

import java.util.List;
import java.util.Locale;

import java9.util.Lists;

public class SupportLinks {

    private static final String AMPERSAND_SEPARATOR = "&";
    private static final String LOCALE_SEPARATOR = "-";
    private static final String URL_PATH_SEPARATOR = "/";
    private static final String QUERY_PATH_SEPARATOR = "?";
    private static final String US_ENGLISH = "en-US";

    /**
     * Language codes are lower case. The US code is upper case and the Canada code is lower case,
     * so locale segments come out as, for example, "es-US" or "fr-ca".
     */
    public static final String ENGLISH_LANGUAGE_CODE = Locale.ENGLISH.getLanguage().toLowerCase();
    public static final String SPANISH_LANGUAGE_CODE = "es";
    public static final String FRENCH_LANGUAGE_CODE = Locale.FRENCH.getLanguage().toLowerCase();
    private static final String US_COUNTRY_CODE = Locale.US.getCountry().toUpperCase();
    private static final String CA_COUNTRY_CODE = Locale.CANADA.getCountry().toLowerCase();
    /**
     * English must stay at index 0 of both lists, because the language fallback reads the first
     * entry.
     */
    private static final List<String> US_SUPPORTED_LANGUAGES =
            Lists.of(ENGLISH_LANGUAGE_CODE, SPANISH_LANGUAGE_CODE);
    private static final List<String> CA_SUPPORTED_LANGUAGES =
            Lists.of(ENGLISH_LANGUAGE_CODE, FRENCH_LANGUAGE_CODE);

    public enum LinkType {
        JustInTime,
        TermsAndConditions,
        PrivacyPolicy,
        PrivacyPolicyCCPA,
        MobileAppsPolicy,
        Feedback,
        RewardsHelp,
        RewardsTermsAndConditions,
        CurbsideHelp,
        RewardPointSubmit,
        ContactUs,
        LearnMore,
        FinancialIncentiveDisclosure
    }

    /**
     * Evaluates default country for link value
     * @return Country code to use for link evaluation
     */
    public static String getDefaultCountryCodeForLink(CustomerCore customerCore) {
        // The signed-in user's country is used first. When no user is signed in, or the stored
        // country is null or empty, the device locale's country is used instead, and that may
        // itself be empty.
        String countryCode = getCountryCodeFromLoggedInUser(customerCore);
        if (countryCode == null || countryCode.isEmpty()) {
            // No country code setting yet, try and guess from default device locale settings
            countryCode = Locale.getDefault().getCountry();
        }

        return countryCode;
    }

    public static String getLinkForType(LinkType linkType, CustomerCore customerCore, Context context) {
        // Resolves the country from the customer and then builds the link the same way as
        // getLinkForTypeAndCountry.
        return getLinkForTypeAndCountry(linkType, getDefaultCountryCodeForLink(customerCore), context);
    }

    /**
     * Returns formatted website link for requested type and country
     *
     * @param linkType    Page type of support link attempting to be fetched
     * @return URL for identified link
     */
    public static String getLinkForTypeAndCountry(LinkType linkType, String countryCode, Context context) {
        // Feedback returns before any locale lookup, so its address never varies with country or
        // language.
        if (linkType == LinkType.Feedback) {
            // Feedback is the only link that is global and does not need to be formatting to determine
            // a region/locale specific version
            return BuildConfig.BACKEND_URL + "pages/support/feedback";
        } else {
            StringBuilder uriTypeBuilder = new StringBuilder();

            String localePathElement = getLocalePathForCountryCodeAndDeviceLanguage(countryCode);
            // US English yields null, so no segment and no separator are added, and the path is
            // only the page path.
            if (localePathElement != null && !localePathElement.isEmpty()) {
                uriTypeBuilder.append(localePathElement).append(URL_PATH_SEPARATOR);
            }

            // Build out different page path based on requested type
            switch (linkType) {
                case JustInTime:
                    uriTypeBuilder.append(context.getString(R.string.support_link_just_in_time));
                    break;
                case TermsAndConditions:
                    uriTypeBuilder.append(context.getString(R.string.support_link_terms_and_conditions));
                    break;
                case PrivacyPolicy:
                    uriTypeBuilder.append(context.getString(R.string.support_link_privacy_policy));
                    break;
                case PrivacyPolicyCCPA:
                    uriTypeBuilder.append(context.getString(R.string.support_link_privacy_policy_ccpa));
                    break;
                case MobileAppsPolicy:
                    uriTypeBuilder.append(context.getString(R.string.support_link_mobile_apps_policy));
                    break;
                case RewardsHelp:
                    uriTypeBuilder.append(context.getString(R.string.support_link_mobile_apps_rewards_help));
                    break;
                case RewardsTermsAndConditions:
                    uriTypeBuilder.append(context.getString(R.string.support_link_rewards_terms_and_conditions));
                    break;
                case CurbsideHelp:
                    uriTypeBuilder.append(context.getString(R.string.support_link_curbside));
                    break;
                case RewardPointSubmit:
                    uriTypeBuilder.append(context.getString(R.string.support_link_reward_history_submit));
                    break;
                case ContactUs:
                    uriTypeBuilder.append(context.getString(R.string.support_link_contact_us));
                    break;
                case LearnMore:
                    uriTypeBuilder.append(context.getString(R.string.support_link_learn_more));
                    break;
                case FinancialIncentiveDisclosure:
                    uriTypeBuilder.append(context.getString(R.string.support_link_financial_incentive_disclosure));
                    break;
                // Every enum value other than Feedback has its own case, so this branch runs only
                // for a value added without one. Callers then get an empty string, not a base URL.
                default:
                    // Invalid/missing current link type, so skip out now
                    return "";
            }

            // Wrap the page path in the base URL
            return context.getString(R.string.support_link_base_url, BuildConfig.BACKEND_URL, uriTypeBuilder.toString());
        }
    }

    private static String getCountryCodeFromLoggedInUser(CustomerCore customerCore) {
        // Returns null when signed out. For a signed-in user, the stored country is returned
        // unchanged and may be null.
        if(!customerCore.isUserLoggedIn()) {
            return null;
        }
        return customerCore.retrieveCurrentUser().getCountry();
    }

    /**
     * Any country other than the US, including null or empty, gets the Canada segment. For
     * example, "us" with device language "es" gives "-US", then "es-US". "DE" with device language
     * "de" gives "-ca", and because "de" is not in [en, fr] the result is "en-ca". "US" with
     * device language "fr" gives "en-US", which returns null.
     */
    private static String getLocalePathForCountryCodeAndDeviceLanguage(String countryCode) {
        StringBuilder localeElementTempBuilder = new StringBuilder();
        List<String> supportedLanguageList;

        // First, check to see if the country code represents United States - otherwise we're always
        // going to locale with Canada elements
        if (US_COUNTRY_CODE.equalsIgnoreCase(countryCode)) {
            localeElementTempBuilder.append(LOCALE_SEPARATOR).append(US_COUNTRY_CODE);
            supportedLanguageList = US_SUPPORTED_LANGUAGES;
        } else {
            localeElementTempBuilder.append(LOCALE_SEPARATOR).append(CA_COUNTRY_CODE);
            supportedLanguageList = CA_SUPPORTED_LANGUAGES;
        }

        // Determine proper language for supported countries
        String deviceLanguageCode = Locale.getDefault().getLanguage().toLowerCase();
        if (supportedLanguageList.contains(deviceLanguageCode)) {
            // If supported language exists, prepend the language code
            localeElementTempBuilder.insert(0, deviceLanguageCode);
        } else {
            // English is always first in the list - fallback to English (now Canadian or US)
            localeElementTempBuilder.insert(0, supportedLanguageList.get(0));
        }

        // US English pages use the page path without a locale element
        if (localeElementTempBuilder.toString().equals(US_ENGLISH)) {
            return null;
        }

        return localeElementTempBuilder.toString();
    }

    /**
     * "Source=app" always comes first, so every later parameter can be prefixed with "&". Null
     * strings and a null cost are left out, while the order number and visit id are primitives and
     * always appear. For example, store "123", null date, time and cost, order 42 and visit 1 give
     * "...?Source=app&S=123&T=42&V=1".
     */
    public static String getLinkForSMGSurveyWithParameters(String storeNumber, String date, String gmtTime,
                                                           long orderNumber, Float cost, int visitId) {
        StringBuilder uriAppendBuilder = new StringBuilder();
        uriAppendBuilder.append("https://survey.example/")
                .append(QUERY_PATH_SEPARATOR).append("Source=app");

        // Store Number: S=[store number]&
        if (storeNumber != null) {
            uriAppendBuilder.append(AMPERSAND_SEPARATOR).append("S=").append(storeNumber);
        }

        // Date Number: D=[Date]&
        if (date != null) {
            uriAppendBuilder.append(AMPERSAND_SEPARATOR).append("D=").append(date);
        }

        // Time Number: H=[Time]&
        if (gmtTime != null) {
            uriAppendBuilder.append(AMPERSAND_SEPARATOR).append("H=").append(gmtTime);
        }

        // Transaction Number (order #): T=[Transaction Number]&
        uriAppendBuilder.append(AMPERSAND_SEPARATOR).append("T=").append(orderNumber);

        // Total spent (cost): A=[Total spent]&
        if (cost != null) {
            // The Float is appended in its String.valueOf form, so 12.5f becomes "12.5" and a
            // whole amount such as 10f becomes "10.0".
            uriAppendBuilder.append(AMPERSAND_SEPARATOR).append("A=").append(cost);
        }

        // Visit: V=[visit type]
        uriAppendBuilder.append(AMPERSAND_SEPARATOR).append("V=").append(visitId);

        return uriAppendBuilder.toString();
    }

}
