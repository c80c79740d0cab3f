package com.evretro.mobile.presentation.util;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Postal codes of the two countries the app serves. US zip codes are five digits; Canadian postal
 * codes are letter-digit-letter, a space, digit-letter-digit (for example "K1A 0B1").
 */
public class ValidPostalCodeUtil {

    private static final int US_ZIP_LENGTH = 5;
    private static final int CA_POSTAL_LENGTH = 6;
    private static final Pattern US_ZIP = Pattern.compile("^\\d{5}$");
    private static final Pattern CA_POSTAL = Pattern.compile("^[A-Z]\\d[A-Z] \\d[A-Z]\\d$");

    private ValidPostalCodeUtil() {
    }

    /**
     * The text as the country writes its postal codes: for the US its digits, at most five; for
     * Canada its letters and digits in upper case, at most six, with a space after the third.
     * Other countries get the text trimmed. Null stays null.
     */
    public static String scrubPostalCode(Locale country, String postalCode) {
        if (postalCode == null) {
            return null;
        }
        if (isCanada(country)) {
            String compact = postalCode.replaceAll("[^A-Za-z0-9]", "").toUpperCase(Locale.ROOT);
            if (compact.length() > CA_POSTAL_LENGTH) {
                compact = compact.substring(0, CA_POSTAL_LENGTH);
            }
            if (compact.length() > 3) {
                return compact.substring(0, 3) + " " + compact.substring(3);
            }
            return compact;
        }
        if (isUnitedStates(country)) {
            String digits = postalCode.replaceAll("[^0-9]", "");
            return digits.length() > US_ZIP_LENGTH ? digits.substring(0, US_ZIP_LENGTH) : digits;
        }
        return postalCode.trim();
    }

    /**
     * Whether the text, once scrubbed, is a whole postal code of the country. For a country other
     * than the US and Canada any non-blank text passes.
     */
    public static boolean isValidPostalCode(Locale country, String postalCode) {
        String scrubbed = scrubPostalCode(country, postalCode);
        if (scrubbed == null) {
            return false;
        }
        if (isCanada(country)) {
            return CA_POSTAL.matcher(scrubbed).matches();
        }
        if (isUnitedStates(country)) {
            return US_ZIP.matcher(scrubbed).matches() && postalCode.replaceAll("[^0-9]", "").length() == US_ZIP_LENGTH;
        }
        return !scrubbed.isEmpty();
    }

    private static boolean isCanada(Locale country) {
        return country != null && Locale.CANADA.getCountry().equalsIgnoreCase(country.getCountry());
    }

    private static boolean isUnitedStates(Locale country) {
        return country == null || Locale.US.getCountry().equalsIgnoreCase(country.getCountry());
    }
}
