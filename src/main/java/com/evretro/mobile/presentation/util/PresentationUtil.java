/*
 * Provides static helpers for the presentation layer: date entry and date/time strings, soft
 * keyboard control, currency, percent and distance formatting, card icons and numbers, fonts,
 * auto-sized text, outbound links with analytics, accessibility roles and announcements, and
 * version comparison. Currency formatting runs in three steps. getLocaleOrDefaultForNumberFormat
 * resolves a locale from a country code, using a lazily built map of NumberFormat locales.
 * getCurrencyOrDefaultForCurrencyFormat then picks the currency, and getCurrencyNumberFormat
 * returns a cached formatter for that combination. The locale map, the formatter cache and the
 * distance formatter are static, shared by all callers, and each is guarded by synchronizing on
 * itself.
 */
package com.evretro.mobile.presentation.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.widget.TextViewCompat;

import com.evretro.mobile.R;
import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.presentation.model.EvretroLocation;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import java9.util.Lists;

public class PresentationUtil {

    /**
     * Currency formatters show exactly this many decimals unless a caller passes its own count.
     */
    private static final int DEFAULT_CURRENCY_FRACTION_DIGITS = 2;
    /**
     * Percentages default to whole numbers.
     */
    private static final int DEFAULT_PERCENT_FRACTION_DIGITS = 0;

    /**
     * Negative amounts get a leading minus instead of the accounting parentheses some locales use,
     * and no trailing text.
     */
    private static final String CURRENCY_NEGATIVE_PREFIX = "-";
    private static final String CURRENCY_NEGATIVE_SUFFIX = "";

    /**
     * Maps a "language_country" key such as "en_US" to a NumberFormat locale. It is filled once,
     * on first use.
     */
    private static final Map<String, Locale> sSupportedCurrencyLocalesByLanguageCountry = new HashMap<>();

    /**
     * Caches built currency formatters by currency, country, language, fraction digits and
     * cross-country code, so each combination is built only once.
     */
    private static final Map<String, NumberFormat> sCurrencyFormats = new HashMap<>();

    /**
     * Country codes whose users see distances in miles; every other country sees kilometers.
     */
    private static final List<String> COUNTRY_CODES_DISTANCE_IN_MILES = Lists.of(Locale.US.getCountry(),
        "LR",
        "MM");

    /**
     * One formatter shared by both distance methods, using the default locale at class load; its
     * two-decimal setting is applied lazily.
     */
    private static final NumberFormat sDistanceNumberFormat = NumberFormat.getNumberInstance();

    private static final String MASTER_CARD = "mastercard";
    private static final String DISCOVER_CARD = "discover";
    private static final String VISA_CARD = "visa";
    private static final String AMERICAN_CARD = "amex";

    /**
     * Auto-size text shrinks between 12 and 16 units in steps of 1, in whatever unit
     * setAutoSizeText passes.
     */
    private static final int AUTO_SIZE_TEXT_SIZE_EXTRA_SMALL = 12;
    private static final int AUTO_SIZE_TEXT_SIZE_SMALL = 16;
    private static final int AUTO_SIZE_GRANULARITY = 1;

    /**
     * Uses a US calendar.
     */
    public static void initDatePicker(final Context context,
                                      final EditText dateEditText,
                                      final String dateAsString) {

        initDatePicker(context,
            dateEditText,
            dateAsString,
            Locale.US);
    }

    /**
     * Turns the EditText into a picker-only field. When a preset string is given, month is read
     * from characters 0-1, day from 3-4 and year from the last four characters, so the input must
     * follow that layout.
     */
    public static void initDatePicker(final Context context,
                                      final EditText dateEditText,
                                      final String dateAsString,
                                      final Locale locale) {

        // This Calendar is shared by the preset, the set listener and every dialog opened, so the
        // dialog always reopens on the last chosen date.
        final Calendar myCalendar = Calendar.getInstance(locale);

        // Do not allow to populate field with keyboard
        dateEditText.setKeyListener(null);

        // Do not allow to long click (to avoid selecting/copy).
        dateEditText.setLongClickable(false);

        // With no preset the calendar stays at the current date and the field keeps its text.
        if (dateAsString != null) {
            final String strYear = dateAsString.substring(dateAsString.length() - 4);
            final String strMonth = dateAsString.substring(0, 2);
            final String strDay = dateAsString.substring(3, 5);
            dateEditText.setText(
                context.getString(R.string.date_format_slashes,
                    strMonth,
                    strDay,
                    strYear)
            );
            // Calendar months are zero-based, so month 12 from the string becomes 11.
            myCalendar.set(Integer.parseInt(strYear), Integer.parseInt(strMonth) - 1, Integer.parseInt(strDay));
        }

        // Date Picker Listener
        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker already reports a zero-based month, so it is stored unchanged.
                myCalendar.set(year, month, day);
                // Picked dates are always written as "MM / dd / yyyy" in US format, whatever
                // locale was passed in.
                final String formattedDate = new SimpleDateFormat("MM / dd / yyyy", Locale.US)
                    .format(myCalendar.getTime());
                dateEditText.setText(formattedDate);
                dateEditText.setError(null);
                // Dropping focus lets the next focus gain fire the focus listener again.
                dateEditText.clearFocus();
            }
        };

        // Adding focus listener to edit text
        dateEditText.setOnFocusChangeListener((v, hasFocus) -> {
            // The first tap opens the dialog through focus; later taps while the field already has
            // focus arrive as clicks instead.
            if (hasFocus) {
                showDatePickerDialog(v, dateSetListener, myCalendar);
            }
        });

        // Adding click listener to edit text
        dateEditText.setOnClickListener((View v) -> showDatePickerDialog(v, dateSetListener, myCalendar));

    }

    /**
     * Builds a new dialog each time, seeded with the shared calendar's year, zero-based month and
     * day.
     */
    private static void showDatePickerDialog(View v, DatePickerDialog.OnDateSetListener dateSetListener, Calendar myCalendar) {
        new DatePickerDialog(v.getContext(), dateSetListener,
            myCalendar.get(Calendar.YEAR),
            myCalendar.get(Calendar.MONTH),
            myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Requests focus first, then waits 200 ms before asking the input method to show, giving the
     * view time to take focus.
     */
    public static void showSoftKeyBoardForView(final View inView) {
        inView.requestFocus();
        inView.postDelayed(() -> {
            final InputMethodManager imm = (InputMethodManager)inView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.showSoftInput(inView, 0);
            }
        }, 200);
    }

    /**
     * Does nothing when the activity has no focused view, since there is no window token to hide
     * from.
     */
    public static void hideSoftKeyboard(final Activity inActivity) {
        try {
            final InputMethodManager inputManager = (InputMethodManager)inActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null && inActivity.getCurrentFocus() != null) {
                inputManager.hideSoftInputFromWindow(inActivity.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (NullPointerException e) {
            // do nothing quiet the lint issue
        }
    }

    /**
     * The entire sequence must match Android's built-in email address pattern.
     */
    public static boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Uses two decimals.
     */
    public static NumberFormat toLocaleCurrency(final EvretroLocation inLocation) {
        return toLocaleCurrency(inLocation, DEFAULT_CURRENCY_FRACTION_DIGITS);
    }

    /**
     * The location's country picks the locale. The location's currency code, when non-empty,
     * replaces the locale's own currency.
     */
    public static NumberFormat toLocaleCurrency(final EvretroLocation inLocation,
                                                final int inFractionDigits) {

        final Locale numberFormatLocale = getLocaleOrDefaultForNumberFormat(inLocation.getCountry());
        final Currency currencyFormat = getCurrencyOrDefaultForCurrencyFormat(
            inLocation.getCurrency(),
            numberFormatLocale
        );
        return getCurrencyNumberFormat(
            currencyFormat,
            numberFormatLocale,
            inFractionDigits,
            null
        );
    }

    public static NumberFormat toLocaleCurrency(final User inUser) {
        return toLocaleCurrency(inUser, DEFAULT_CURRENCY_FRACTION_DIGITS);
    }

    /**
     * Same resolution as the location overload, with country and currency taken from the user.
     */
    public static NumberFormat toLocaleCurrency(final User inUser,
                                                final int inFractionDigits) {
        final Locale numberFormatLocale = getLocaleOrDefaultForNumberFormat(inUser.getCountry());
        final Currency currencyFormat = getCurrencyOrDefaultForCurrencyFormat(
            inUser.getCurrency(),
            numberFormatLocale
        );
        return getCurrencyNumberFormat(
            currencyFormat,
            numberFormatLocale,
            inFractionDigits,
            null
        );
    }

    public static NumberFormat toLocaleCurrency(final String inCountryCode) {
        return toLocaleCurrency(inCountryCode, DEFAULT_CURRENCY_FRACTION_DIGITS);
    }

    /**
     * Only a country is known, so the currency always comes from the resolved locale. For
     * instance, "CA" with device language "fr" gives fr_CA and its currency, if that locale is
     * available.
     */
    public static NumberFormat toLocaleCurrency(final String inCountryCode,
                                                final int inFractionDigits) {

        final Locale numberFormatLocale = getLocaleOrDefaultForNumberFormat(inCountryCode);
        final Currency currencyFormat = getCurrencyOrDefaultForCurrencyFormat(
            null,
            numberFormatLocale
        );
        return getCurrencyNumberFormat(
            currencyFormat,
            numberFormatLocale,
            inFractionDigits,
            null
        );
    }

    public static NumberFormat toUSDCrossCurrency() {
        return toUSDCrossCurrency(DEFAULT_CURRENCY_FRACTION_DIGITS);
    }

    /**
     * Passes the country code "US" as a cross-country marker. With a symbol of "$", 1 formats as
     * "US$1.00" and -1 as "-US$1.00". The extra cache key part keeps this formatter apart from the
     * plain US one.
     */
    public static NumberFormat toUSDCrossCurrency(final int inFractionDigits) {
        final Locale numberFormatLocale = getLocaleOrDefaultForNumberFormat(Locale.US.getCountry());
        final Currency currencyFormat = getCurrencyOrDefaultForCurrencyFormat(
            null,
            numberFormatLocale
        );
        return getCurrencyNumberFormat(
            currencyFormat,
            numberFormatLocale,
            inFractionDigits,
            numberFormatLocale.getCountry()
        );
    }

    public static NumberFormat toCADCrossCurrency() {
        return toCADCrossCurrency(DEFAULT_CURRENCY_FRACTION_DIGITS);
    }

    /**
     * Same as the US variant with Locale.CANADA. If the resolved symbol is "$", 5 formats as
     * "CA$5.00".
     */
    public static NumberFormat toCADCrossCurrency(final int inFractionDigits) {
        final Locale numberFormatLocale = getLocaleOrDefaultForNumberFormat(Locale.CANADA.getCountry());
        final Currency currencyFormat = getCurrencyOrDefaultForCurrencyFormat(
            null,
            numberFormatLocale
        );
        return getCurrencyNumberFormat(
            currencyFormat,
            numberFormatLocale,
            inFractionDigits,
            numberFormatLocale.getCountry()
        );
    }

    public static NumberFormat toLocalePercent(final EvretroLocation inLocation) {
        return toLocalePercent(inLocation, DEFAULT_PERCENT_FRACTION_DIGITS);
    }

    /**
     * Builds a new, uncached percent formatter each call. With 0 digits and a US locale, 0.126
     * formats as "13%".
     */
    public static NumberFormat toLocalePercent(final EvretroLocation inLocation,
                                               final int inFractionDigits) {

        final Locale numberFormatLocale = getLocaleOrDefaultForNumberFormat(inLocation.getCountry());

        final NumberFormat percentNumberFormat = NumberFormat.getPercentInstance(numberFormatLocale);
        percentNumberFormat.setMaximumFractionDigits(inFractionDigits);
        percentNumberFormat.setMinimumFractionDigits(inFractionDigits);
        return percentNumberFormat;
    }

    /**
     * Resolution order is device language plus the given country, then English plus that country,
     * then Locale.US. For example, device language "de" with country "CA" tries "de_CA" and then
     * "en_CA"; the first key found in the map wins.
     */
    private static Locale getLocaleOrDefaultForNumberFormat(final String inCountryCode) {

        final Map<String, Locale> supportedCurrencyLocalesByLanguageCountry =
            buildOrGetSupportedCurrencyLocalesByLanguageCountry();

        // default currency for US
        Locale returnLocale = Locale.US;

        // A null or empty country skips both lookups and returns Locale.US.
        if (inCountryCode != null && !inCountryCode.isEmpty()) {

            // first, use device locale with user country code to match a valid locale
            final String userLocaleKey = getSupportedCurrencyLocaleKey(
                Locale.getDefault().getLanguage(),
                inCountryCode
            );
            if (supportedCurrencyLocalesByLanguageCountry.containsKey(userLocaleKey)) {
                returnLocale = supportedCurrencyLocalesByLanguageCountry.get(userLocaleKey);

            } else {

                // default to US locale with user country code to match a valid locale
                final String localeKey = getSupportedCurrencyLocaleKey(
                    returnLocale.getLanguage(),
                    inCountryCode
                );
                if (supportedCurrencyLocalesByLanguageCountry.containsKey(localeKey)) {
                    returnLocale = supportedCurrencyLocalesByLanguageCountry.get(localeKey);
                }
            }
        }

        return returnLocale;
    }

    /**
     * The emptiness check and the fill both happen inside the lock, so concurrent first calls fill
     * the map once. Locales that differ only in script or variant share a key, and the last one
     * listed overwrites the others.
     */
    private static Map<String, Locale> buildOrGetSupportedCurrencyLocalesByLanguageCountry() {

        synchronized (sSupportedCurrencyLocalesByLanguageCountry) {
            // first, build if necessary the set of currency supporting locales by country and language codes.
            if (sSupportedCurrencyLocalesByLanguageCountry.isEmpty()) {
                for (final Locale availableLocale : NumberFormat.getAvailableLocales()) {
                    final String localeKey = getSupportedCurrencyLocaleKey(availableLocale);
                    sSupportedCurrencyLocalesByLanguageCountry.put(localeKey, availableLocale);
                }
            }
        }

        return sSupportedCurrencyLocalesByLanguageCountry;
    }

    private static String getSupportedCurrencyLocaleKey(final Locale locale) {
        return getSupportedCurrencyLocaleKey(locale.getLanguage(), locale.getCountry());
    }

    /**
     * Joins the codes with an underscore: "en" and "US" give "en_US". A locale without a country
     * yields a key such as "en_".
     */
    private static String getSupportedCurrencyLocaleKey(final String inLanguageCode,
                                                        final String inCountryCode) {
        return inLanguageCode + "_" + inCountryCode;
    }

    /**
     * A null or empty currency code falls back to the default locale's currency. Otherwise the
     * code is looked up directly.
     */
    private static Currency getCurrencyOrDefaultForCurrencyFormat(final String inCurrencyCode,
                                                                  final Locale inDefaultLocale) {
        Currency currency = inCurrencyCode != null && !inCurrencyCode.isEmpty()
            ? Currency.getInstance(inCurrencyCode)
            : null;

        if (currency == null) {
            currency = Currency.getInstance(inDefaultLocale);
        }
        return currency;
    }

    /**
     * The key makes formatters distinct per setting. For example, "USD_US_en_2_" is the plain US
     * formatter and "USD_US_en_2_US" is the cross-currency one. All callers with the same key
     * get their own copy of the same cached instance.
     */
    private static NumberFormat getCurrencyNumberFormat(final Currency inCurrencyFormat,
                                                        final Locale inLocale,
                                                        final int inFractionDigits,
                                                        final String inAddPositiveCrossCountryCode) {
        final String key = String.format("%s_%s_%s_%s_%s",
            inCurrencyFormat.getCurrencyCode(),
            inLocale.getCountry(),
            inLocale.getLanguage(),
            inFractionDigits,
            inAddPositiveCrossCountryCode != null
                ? inAddPositiveCrossCountryCode
                : "");
        final NumberFormat numberFormat;
        // Check and insert run under one lock, so two threads with a new key cannot both build and
        // store a formatter.
        synchronized (sCurrencyFormats) {
            if (!sCurrencyFormats.containsKey(key)) {
                numberFormat = buildCurrencyNumberFormat(
                    inCurrencyFormat,
                    inLocale,
                    inFractionDigits,
                    inAddPositiveCrossCountryCode
                );
                sCurrencyFormats.put(key, numberFormat);
            } else {
                numberFormat = sCurrencyFormats.get(key);
            }
        }
        return (NumberFormat) numberFormat.clone();
    }

    /**
     * Starts from the locale's currency formatter, swaps in the chosen currency and fixes the
     * decimals. Sign and cross-country adjustments apply only when the platform returns a
     * DecimalFormat.
     */
    private static NumberFormat buildCurrencyNumberFormat(final Currency inCurrencyFormat,
                                                          final Locale inLocale,
                                                          final int inFractionDigits,
                                                          final String inAddPositiveCrossCountryCode) {

        final NumberFormat numberFormat = NumberFormat.getCurrencyInstance(inLocale);
        numberFormat.setCurrency(inCurrencyFormat);
        numberFormat.setMaximumFractionDigits(inFractionDigits);
        numberFormat.setMinimumFractionDigits(inFractionDigits);

        if (numberFormat instanceof DecimalFormat) {
            final DecimalFormat decimalNumberFormat = (DecimalFormat)numberFormat;
            final String currencySymbol = inCurrencyFormat.getSymbol(inLocale);

            // adjust negative prefix/suffix to use - instead of ()
            final boolean bIsPrefixedSymbol = decimalNumberFormat.getNegativePrefix()
                .contains(currencySymbol);
            assignNegativePrefixes(decimalNumberFormat, currencySymbol, bIsPrefixedSymbol);

            assignCrossCountryCode(decimalNumberFormat,
                currencySymbol,
                bIsPrefixedSymbol,
                inAddPositiveCrossCountryCode);
        }

        return numberFormat;
    }

    /**
     * A symbol placed first gives a negative prefix of "-$" and no suffix. Otherwise the prefix is
     * just "-" and the symbol moves to a suffix after a space, as in "-1,50 €".
     */
    private static void assignNegativePrefixes(final DecimalFormat inDecimalFormat,
                                               final String inCurrencySymbol,
                                               final boolean inIsCurrencySymbolPrefixed) {

        if (inIsCurrencySymbolPrefixed) {
            inDecimalFormat.setNegativePrefix(CURRENCY_NEGATIVE_PREFIX + inCurrencySymbol);
            inDecimalFormat.setNegativeSuffix(CURRENCY_NEGATIVE_SUFFIX);
        } else {
            inDecimalFormat.setNegativePrefix(CURRENCY_NEGATIVE_PREFIX);
            inDecimalFormat.setNegativeSuffix(" " + inCurrencySymbol);
        }
    }

    /**
     * Adds the country code only when it is non-empty and the symbol does not already contain it,
     * so a symbol like "US$" is left as is. A symbol before the number gets the code in front of
     * it in both the positive and negative prefix. Otherwise the code goes into both suffixes
     * after a space.
     */
    private static void assignCrossCountryCode(final DecimalFormat inDecimalFormat,
                                               final String inCurrencySymbol,
                                               final boolean inIsCurrencySymbolPrefixed,
                                               final String inAddPositiveCrossCountryCode) {

        if (inAddPositiveCrossCountryCode != null
            && !inAddPositiveCrossCountryCode.isEmpty()
            && !inCurrencySymbol.contains(inAddPositiveCrossCountryCode)) {

            if (inIsCurrencySymbolPrefixed) {
                inDecimalFormat.setPositivePrefix(inAddPositiveCrossCountryCode + inCurrencySymbol);
                inDecimalFormat.setNegativePrefix(CURRENCY_NEGATIVE_PREFIX + inAddPositiveCrossCountryCode + inCurrencySymbol);
            } else {
                inDecimalFormat.setPositiveSuffix(" " + inAddPositiveCrossCountryCode + inCurrencySymbol);
                inDecimalFormat.setNegativeSuffix(" " + inAddPositiveCrossCountryCode + inCurrencySymbol);
            }
        }
    }

    /**
     * A non-empty user country always wins, so a user from "CA" sees kilometers even on a
     * US-locale device. Only without one does the device's default country decide.
     */
    public static boolean displayDistanceInMiles(final User user) {
        if (user != null && user.getCountry() != null && !user.getCountry().isEmpty()) {
            return COUNTRY_CODES_DISTANCE_IN_MILES.contains(user.getCountry());
        }
        final String localeCountry = Locale.getDefault().getCountry();
        return COUNTRY_CODES_DISTANCE_IN_MILES.contains(localeCountry);
    }

    /**
     * Converts, then formats with two decimals. For example, 5 kilometers times 0.621371 gives
     * 3.106855, shown as "3.11".
     */
    public static String toMilesDistance(final double inDistance,
                                         final EvretroLocation.DistanceType inDistanceType) {
        final double convertor = getDistanceConversion(inDistanceType, EvretroLocation.DistanceType.MILES);
        return buildOrGetDistanceNumberFormat().format(inDistance * convertor);
    }

    /**
     * For example, 2 miles times 1.60934 gives 3.21868, shown as "3.22".
     */
    public static String toKilometersDistance(final double inDistance,
                                              final EvretroLocation.DistanceType inDistanceType) {
        final double convertor = getDistanceConversion(inDistanceType, EvretroLocation.DistanceType.KILOMETERS);
        return buildOrGetDistanceNumberFormat().format(inDistance * convertor);
    }

    /**
     * Returns the raw product with no formatting; for example, 1.5 kilometers gives 1500.0.
     */
    public static double convertDistanceToMeters(final double inDistance,
                                                 final EvretroLocation.DistanceType inDistanceType) {
        final double convertor = getDistanceConversion(inDistanceType, EvretroLocation.DistanceType.METERS);
        return inDistance * convertor;
    }

    /**
     * Returns the factor to multiply a distance by. The same unit, or any pairing not listed,
     * gives 1.0, which leaves the value unchanged.
     */
    private static double getDistanceConversion(final EvretroLocation.DistanceType inFromDistanceType,
                                                final EvretroLocation.DistanceType inToDistanceType) {

        switch (inFromDistanceType) {
            case MILES:
                switch (inToDistanceType) {
                    case KILOMETERS:
                        return 1.60934;
                    case METERS:
                        return 1609.34;
                    case MILES:
                    default:
                        return 1.0;
                }
            case KILOMETERS:
                switch (inToDistanceType) {
                    case MILES:
                        return 0.621371;
                    case METERS:
                        return 1000.0;
                    case KILOMETERS:
                    default:
                        return 1.0;
                }
            case METERS:
                switch (inToDistanceType) {
                    case MILES:
                        return 0.000621371;
                    case KILOMETERS:
                        return 0.001;
                    case METERS:
                    default:
                        return 1.0;
                }
            default:
                return 1.0;
        }
    }

    /**
     * The fraction digits are set once, inside the lock. Each caller then gets its own copy of the
     * shared instance, taken inside the lock.
     */
    private static NumberFormat buildOrGetDistanceNumberFormat() {
        synchronized (sDistanceNumberFormat) {
            if (sDistanceNumberFormat.getMinimumFractionDigits() != 2) {
                sDistanceNumberFormat.setMinimumFractionDigits(2);
                sDistanceNumberFormat.setMaximumFractionDigits(2);
            }
            return (NumberFormat) sDistanceNumberFormat.clone();
        }
    }

    /**
     * Formats as "MMM d, yyyy" with a US locale, giving an abbreviated month name.
     */
    public static String toLocaleDate(final Date inDate) {
        return toLocaleDate(inDate, Locale.US);
    }

    public static String toLocaleDate(final Date inDate, Locale locale) {

        final SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy", locale);
        return sdf.format(inDate);
    }

    public static String toShortLocaleDate(final Date inDate) {
        return toShortLocaleDate(inDate, Locale.US);
    }

    /**
     * Applies the caller's pattern, always with a US locale.
     */
    public static String formatDate(final Date inDate, String StringFormat) {

        final SimpleDateFormat sdf = new SimpleDateFormat(StringFormat, Locale.US);
        return sdf.format(inDate);
    }

    /**
     * Gives zero-padded month and day with a four-digit year, separated by slashes.
     */
    public static String toShortLocaleDate(final Date inDate, final Locale locale) {
        final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", locale);
        return sdf.format(inDate);
    }

    public static String toShortLocaleTime(final Date inDate) {
        return toShortLocaleTime(inDate, Locale.US);
    }

    /**
     * Despite the name, this gives only a six-digit date: day, month and two-digit year, with no
     * separators.
     */
    public static String toShortLocaleTimeDDMMYYFormat(final Date inDate) {
      return toShortLocaleTimeDDMMYYFormat(inDate, Locale.US);
    }

    public static String toShortLocaleTimeDDMMYYFormat(final Date inDate, final Locale locale) {
        final SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy", locale);
        return sdf.format(inDate);
    }

    public static String toShortLocaleTimeHHMMFormat(final Date inDate) {
        return toShortLocaleTimeHHMMFormat(inDate, Locale.US);
    }

    /**
     * Uses a 24-hour clock without a separator; 2:05 pm becomes "1405".
     */
    public static String toShortLocaleTimeHHMMFormat(final Date inDate, final Locale locale) {
        final SimpleDateFormat sdf = new SimpleDateFormat("HHmm", locale);
        return sdf.format(inDate);
    }

    /**
     * Uses a 12-hour clock with an AM/PM marker; 2:05 pm becomes "02:05PM" with a US locale.
     */
    public static String toShortLocaleTime(final Date inDate,
                                           final Locale inLocale) {

        final SimpleDateFormat sdf = new SimpleDateFormat("hh:mma", inLocale);
        return sdf.format(inDate);
    }

    /**
     * Despite the name, this parses a "MM/dd/yyyy" date in US format. Text after a valid date is
     * ignored, and text that cannot be parsed returns null instead of throwing.
     */
    public static Date parseLocaleTime(final String dateAsString) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            return simpleDateFormat.parse(dateAsString);
        } catch (ParseException ex) {
            return null;
        }
    }

    /**
     * Matches the card type without regard to case. Any type not listed gets the generic card
     * icon.
     */
    public static Drawable getDrawableForCard(final Context context, final String inCardType) {
        if (inCardType.equalsIgnoreCase(VISA_CARD)) {
            return ContextCompat.getDrawable(context, R.drawable.ic_visa);
        } else if (inCardType.equalsIgnoreCase(MASTER_CARD)) {
            return ContextCompat.getDrawable(context, R.drawable.ic_mastercard);
        } else if (inCardType.equalsIgnoreCase(AMERICAN_CARD)) {
            return ContextCompat.getDrawable(context, R.drawable.ic_americanexpress);
        } else if (inCardType.equalsIgnoreCase(DISCOVER_CARD)) {
            return ContextCompat.getDrawable(context, R.drawable.ic_discover);
        }

        return ContextCompat.getDrawable(context, R.drawable.ic_card_onetime);
    }

    /**
     * Input that is empty or shorter than 16 characters gives "". Spaces go in at 4, 9 and 14,
     * each offset counting the spaces added before it, so "1234567812345678" becomes "1234 5678
     * 1234 5678". Characters beyond 16 stay in the last group.
     */
    public static String getFormattedCardNum(final String inCardNum) {
        if (TextUtils.isEmpty(inCardNum) || inCardNum.length() < 16) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder(inCardNum);
        stringBuilder.insert(4, " ");
        stringBuilder.insert(4 + 5, " ");
        stringBuilder.insert(4 + 5 + 5,
            " ");
        return stringBuilder.toString();
    }

    /**
     * A mobile-order location always shows its first address line. Otherwise a non-national
     * location shows its address and the national default shows a prompt string, but both need a
     * context. Every other case returns "".
     */
    public static String getLocationDisplayText(Context context,
                                                EvretroLocation location) {
        if (location != null) {
            if (location.getHasMobileOrder()) {
                // set the name of location
                return location.getAddress1();

            } else {
                if (!location.isDefaultNational()) {
                    if (context != null) {
                        return location.getAddress1();
                    }
                } else {
                    if (context != null) {
                        return context.getString(R.string.find_your_evretro);
                    }
                }
            }
        }
        return "";
    }

    /**
     * Loads the font resource through ResourcesCompat; the methods below differ only in which font
     * they load.
     */
    public static Typeface getIntroBold(Context context) {
        return  ResourcesCompat.getFont(context, R.font.fontfabric_intro_bold);
    }

    public static Typeface getIntroBlack(Context context) {
        return ResourcesCompat.getFont(context, R.font.fontfabric_intro_black);
    }

    public static Typeface getIntroSemiBold(Context context) {
        return ResourcesCompat.getFont(context, R.font.fontfabric_intro_semi_bold);
    }

    public static Typeface getIntroRegular(Context context) {
        return ResourcesCompat.getFont(context, R.font.fontfabric_intro_regular);
    }

    public static Typeface getIntroRegularItalic(Context context) {
        return ResourcesCompat.getFont(context, R.font.fontfabric_intro_regular_italic);
    }

    public static Typeface getOpenSansRegular(Context context) {
        return ResourcesCompat.getFont(context, R.font.opensans_regular);
    }

    public static Typeface getOpenSansBold(Context context) {
        return ResourcesCompat.getFont(context, R.font.opensans_bold);
    }

    public static Typeface getOpenSansRegularItalic(Context context) {
        return ResourcesCompat.getFont(context, R.font.opensans_regular_italic);
    }

    /**
     * Sizes are in scaled pixels, so they follow the user's font-size setting.
     */
    public static void setAutoSizeText(TextView textView) {
        setAutoSizeText(textView, TypedValue.COMPLEX_UNIT_SP);
    }

    private static void setAutoSizeText(TextView textView, int dpType) {
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            textView,
            AUTO_SIZE_TEXT_SIZE_EXTRA_SMALL,
            AUTO_SIZE_TEXT_SIZE_SMALL,
            AUTO_SIZE_GRANULARITY,
            dpType
        );
    }

    /**
     * Opens the URL, and records analytics, only when some activity can handle the view intent;
     * otherwise nothing happens.
     */
    public static void openURLWithOutboundAnalytics(Context context,
                                                    String url,
                                                    String module) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));

        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            CoreConfig.buildAnalyticsCore().trackOutboundCampaign(url, module);
        }
    }

    /**
     * Tracks mapEventData rather than the URL. When no handler resolves and the URL contains the
     * maps host, the intent is pinned to the maps app package and started anyway.
     */
    public static void openURLWithOutboundAnalytics(Context context,
                                                    String url,
                                                    String module,
                                                    String mapEventData) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));

        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            CoreConfig.buildAnalyticsCore().trackOutboundCampaign(mapEventData, module);
        } else if (url.contains("maps.google.com")) {
            intent.setPackage("com.google.android.apps.maps");
            context.startActivity(intent);
            CoreConfig.buildAnalyticsCore().trackOutboundCampaign(mapEventData, module);
        }
    }

    /**
     * Sets the role description from a string resource. This replaces any accessibility delegate
     * the view already had.
     */
    public static void setToolBarTitleAccessibilityHeading(View v){
        ViewCompat.setAccessibilityDelegate(v, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setRoleDescription(v.getContext().getString(R.string.heading));
            }
        });
    }

    /**
     * Replaces any existing delegate, so a view keeps only the last role set by these helpers.
     */
    public static void setAccessibilityRole(View viewElement, String roleDescription){
        ViewCompat.setAccessibilityDelegate(viewElement, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setRoleDescription(roleDescription);
            }
        });
    }

    /**
     * Grows the child's hit rectangle by touchSize pixels on every side. The parent holds one
     * touch delegate, so calling this again for another child replaces the first.
     */
    public static void expandTouchAreaAccessibility(final View parent,
                                                    final View viewElement,
                                                    final float touchSize) {
        // Post in the parent's message queue to make sure the parent
        // lays out its children before we call getHitRect()
        parent.post(new Runnable() {
            public void run() {
                Rect r = new Rect();
                viewElement.getHitRect(r);
                // The compound assignment truncates the float result to int. For example, a left
                // of 10 with touchSize 8.5 becomes 1.
                r.top -= touchSize;
                r.left -= touchSize;
                r.right += touchSize;
                r.bottom += touchSize;
                parent.setTouchDelegate(new TouchDelegate(r, viewElement));
            }
        });
    }

    /**
     * Reads the accessibility manager from the application instance, so no view or activity
     * context is needed.
     */
    public static boolean isAccessibilityEnabled() {
        final AccessibilityManager accessibilityManager = (AccessibilityManager) EvretroApplication
                .getInstance().getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager.isEnabled()) {
            return true;
        }
        return false;
    }

    /**
     * Moves accessibility focus to the row at the given adapter position of the list, on the UI
     * thread; nothing happens when that row is not laid out.
     */
    public static void sendAccessibilityEvent(final Activity activity, final androidx.recyclerview.widget.RecyclerView recyclerView, final int position) {
        activity.runOnUiThread(() -> {
            androidx.recyclerview.widget.RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                holder.itemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                holder.itemView.performAccessibilityAction(AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS, null);
            }
        });
    }

    /**
     * The event is only built and sent while accessibility is enabled. The message becomes the
     * event's spoken text.
     */
    public static void announcementEventAccessibility(final String message) {
        final AccessibilityManager accessibilityManager = (AccessibilityManager) EvretroApplication.getInstance().getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager.isEnabled()) {
            AccessibilityEvent event = AccessibilityEvent.obtain();
            event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            event.getText().add(message);
            accessibilityManager.sendAccessibilityEvent(event);
        }
    }

    /**
     * Gives the standard click action a custom label, which accessibility services read in place
     * of the default click wording. Any existing delegate is replaced.
     */
    public static void setCustomClickAccessibilityFeedback(final View viewElement,
                                                           final String customDesc) {
        ViewCompat.setAccessibilityDelegate(viewElement, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);

                // Add a custom action

                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, customDesc));

            }
        });
    }

    /**
     * Compares dot-separated numeric segments from left to right; a missing segment counts as 0.
     * For example, "1.10" against "1.9" compares 1 with 1, then 10 with 9, and returns true. "1.0"
     * against "1" returns false, as does any equal pair or a null argument.
     */
    public static boolean isHigherVersion(String upgradeVersion, String existingVersion) {
        if(upgradeVersion != null && existingVersion !=null) {
            int len1 = upgradeVersion.length();
            int len2 = existingVersion.length();
            int v1 = 0;
            int v2 = 0;
            int p1 = 0;
            int p2 = 0;

            // The loop runs while either string still has characters, so a longer version keeps
            // comparing against zeros.
            while (p1 < len1 || p2 < len2) {
                while (p1 < len1 && upgradeVersion.charAt(p1) != '.') {
                    // Builds the segment value digit by digit; "12" gives 1, then 1*10+2=12.
                    v1 = (v1 * 10) + (upgradeVersion.charAt(p1) - '0');
                    p1++;
                }
                while (p2 < len2 && existingVersion.charAt(p2) != '.') {
                    v2 = (v2 * 10) + (existingVersion.charAt(p2) - '0');
                    p2++;
                }
                if (v1 > v2) {
                    return true;
                } else if (v2 > v1) {
                    return false;
                }
                // Both segment values are reset for the next segment, and both positions step past
                // the dot. A position may move beyond the end, which the length checks tolerate.
                v1 = v2 = 0;
                p1++;
                p2++;
            }
        }
        return false;
    }
}
