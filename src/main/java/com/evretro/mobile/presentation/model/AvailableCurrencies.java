package com.evretro.mobile.presentation.model;

import java.io.Serializable;
import java.util.Currency;
import java.util.Locale;
import java.util.Map;

/**
 * The currencies a customer of a country may pick: the country asked for, the option chosen by
 * default for it and every option, keyed by the locale whose country the currency belongs to.
 */
public class AvailableCurrencies implements Serializable {
    static final long serialVersionUID = 1L;

    private final Locale country;
    private final Map.Entry<Locale, Currency> defaultCurrency;
    private final Map<Locale, Currency> currencyOptions;

    public AvailableCurrencies(Locale country, Map.Entry<Locale, Currency> defaultCurrency, Map<Locale, Currency> currencyOptions) {
        this.country = country;
        this.defaultCurrency = defaultCurrency;
        this.currencyOptions = currencyOptions;
    }

    public Locale getCountry() {
        return country;
    }

    public Map.Entry<Locale, Currency> getDefaultCurrency() {
        return defaultCurrency;
    }

    public Map<Locale, Currency> getCurrencyOptions() {
        return currencyOptions;
    }
}
