package com.evretro.mobile.core.util;

import android.text.TextUtils;

import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.persistence.manager.customer.CustomerPersistence;
import com.evretro.mobile.presentation.model.EvretroLocation;

import java.util.Locale;

/**
 * The country the app serves the customer in (US or CA) and the locales built from it and from
 * the device's language.
 */
public class LocaleUtil {

    private static volatile String sDefaultCountryCode = Locale.US.getCountry();

    private LocaleUtil() {
    }

    /**
     * Stores the country the app serves in. A null or empty code is ignored. A code taken from the
     * device's locale (isDeviceCountry) becomes CA for CA and US for every other country, since
     * the app serves only those two; a code from the customer's profile or location is kept as
     * given.
     */
    public static void setDefaultCountryCode(String countryCode, boolean isDeviceCountry) {
        if (TextUtils.isEmpty(countryCode)) {
            return;
        }
        String code = countryCode.toUpperCase(Locale.US);
        if (isDeviceCountry && !Locale.CANADA.getCountry().equals(code)) {
            code = Locale.US.getCountry();
        }
        sDefaultCountryCode = code;
    }

    public static String getDefaultCountryCode() {
        return sDefaultCountryCode;
    }

    public static String getDefaultLanguageCode() {
        return getDefaultLocale().getLanguage();
    }

    public static Locale getDefaultLocale() {
        return new Locale(Locale.getDefault().getLanguage(), sDefaultCountryCode);
    }

    public static boolean isUSRegion() {
        return Locale.US.getCountry().equals(sDefaultCountryCode);
    }

    /**
     * The device's language with the location's country, or with the default country when the
     * location has none.
     */
    public static Locale getDefaultLocaleForLocation(EvretroLocation location) {
        String country = location != null ? location.getCountry() : null;
        return new Locale(Locale.getDefault().getLanguage(), TextUtils.isEmpty(country) ? sDefaultCountryCode : country);
    }

    /**
     * The device's language with the customer's country, or with the default country when there
     * is no customer or the customer has none.
     */
    public static Locale getDefaultLocaleForUser(User user) {
        String country = user != null ? user.getCountry() : null;
        return new Locale(Locale.getDefault().getLanguage(), TextUtils.isEmpty(country) ? sDefaultCountryCode : country);
    }

    public static Locale getDefaultLocaleForUser(CustomerPersistence customerPersistence) {
        return getDefaultLocaleForUser(customerPersistence != null ? customerPersistence.loadCurrentUser() : null);
    }

    /**
     * Whether the signed-in customer has joined the loyalty program of 2020.
     */
    public static boolean isLoyalty2020() {
        User user = CoreConfig.customerCoreInstance().retrieveCurrentUser();
        return user != null && user.getHasLoyalty2020();
    }

    /**
     * False only when both the customer and the current location have a country and the two
     * differ.
     */
    public static boolean isLocationAndUserCountrySame() {
        CustomerCore customerCore = CoreConfig.customerCoreInstance();
        User user = customerCore.retrieveCurrentUser();
        EvretroLocation location = customerCore.loadCurrentLocation();
        if (user == null || location == null || TextUtils.isEmpty(user.getCountry()) || TextUtils.isEmpty(location.getCountry())) {
            return true;
        }
        return user.getCountry().equalsIgnoreCase(location.getCountry());
    }
}
