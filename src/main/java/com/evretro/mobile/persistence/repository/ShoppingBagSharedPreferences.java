/*
 * Keeps one shopping bag, and the locale it was saved under, in static fields. These are backed by
 * a private SharedPreferences file holding the bag as Gson JSON plus its country and language
 * codes. saveBag updates memory first, then writes all three entries in one asynchronous apply.
 * loadBag reads the file only while the in-memory bag is null. Both delete methods save a fresh
 * bag that carries over the current bag's location and some ordering details. Mutating methods are
 * synchronized on the instance, but the statics are shared by all instances.
 */
package com.evretro.mobile.persistence.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.presentation.model.bag.ShoppingBag;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class ShoppingBagSharedPreferences implements ShoppingBagRepository {
    /**
     * Public and static, so code outside this class can read or replace the cached bag without
     * taking this class's lock.
     */
    public static ShoppingBag sShoppingBag;

    final static String KEY_BAG = "saved_cart";
    final static String KEY_BAG_COUNTRY = "saved_cart_country";
    final static String KEY_BAG_LANGUAGE = "saved_cart_language";
    final static String KEY_BAG_PREF = "pref_cart";

    /**
     * Counted as cached only when both country and language are non-empty.
     */
    private static String sShoppingBagCountry;
    private static String sShoppingBagLanguage;

    private SharedPreferences getSharedPreferences() {
        return EvretroApplication.getInstance().getSharedPreferences(KEY_BAG_PREF, Context.MODE_PRIVATE);
    }

    @Override
    public synchronized void saveBag(ShoppingBag cart) throws Exception {
        // Memory is updated before preferences, so loadBag returns this bag even before apply has
        // finished writing.
        sShoppingBag = cart;//Store in Memory
        sShoppingBagCountry = LocaleUtil.getDefaultCountryCode();
        sShoppingBagLanguage = LocaleUtil.getDefaultLanguageCode();
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        saveBag(cart, editor);
        editor.putString(KEY_BAG_COUNTRY, sShoppingBagCountry);
        editor.putString(KEY_BAG_LANGUAGE, sShoppingBagLanguage);
        // The bag, country and language are put through one editor, so a single apply stores them
        // together.
        editor.apply();
    }

    private void saveBag(ShoppingBag bag, SharedPreferences.Editor editor) throws Exception {
        Gson gson = new Gson();
        String json = gson.toJson(bag);
        editor.putString(KEY_BAG, json);
    }

    @Override
    public synchronized ShoppingBag loadBag() throws Exception {
        if (sShoppingBag == null) {
            // Stays as the result only if parsing throws; with nothing stored the key gives an
            // empty string, which Gson parses to null, so the cache stays null and the file is
            // read again next call.
            sShoppingBag = new ShoppingBag();
            SharedPreferences pref = getSharedPreferences();
            String json = pref.getString(KEY_BAG, "");
            try
            {
                Gson gson = new Gson();
                sShoppingBag = gson.fromJson(json, ShoppingBag.class);
            }
            catch(Exception e)
            {
                EvretroLog.LogError("Loading Bag: " + e.getLocalizedMessage());
                // Unparsable JSON leaves the caller an empty bag, and the stored bag and its
                // locale are removed so the bad data is not read again.
                SharedPreferences.Editor editor = pref.edit();

                editor.remove(KEY_BAG);
                editor.remove(KEY_BAG_COUNTRY);
                editor.remove(KEY_BAG_LANGUAGE);
                editor.apply();
            }

        }
        return sShoppingBag;
    }


    @Override
    public Locale loadBagLocale() {
        if (!haveBagLocaleInMemory()) {
            // Missing keys fall back to the device's default country and language codes.
            loadBagLocaleFromPreferencesOrUseDefault();
        }
        return getBagLocaleFromMemory();
    }

    private boolean haveBagLocaleInMemory() {
        return StringUtils.isNotEmpty(sShoppingBagCountry) && StringUtils.isNotEmpty(sShoppingBagLanguage);
    }

    private void loadBagLocaleFromPreferencesOrUseDefault() {
        SharedPreferences prefs = getSharedPreferences();
        sShoppingBagCountry = prefs.getString(KEY_BAG_COUNTRY, LocaleUtil.getDefaultCountryCode());
        sShoppingBagLanguage = prefs.getString(KEY_BAG_LANGUAGE, LocaleUtil.getDefaultLanguageCode());
    }

    private Locale getBagLocaleFromMemory() {
        // For example, language "en" and country "CA" give the locale en_CA.
        return sShoppingBagLanguage != null && sShoppingBagCountry != null ? new Locale(sShoppingBagLanguage, sShoppingBagCountry) : null;
    }

    @Override
    public synchronized void deleteBag() {
        // Keeps location, order modes, order mode and vehicle details; deleteBagAll keeps only
        // location and order modes.
        sShoppingBag = resetBag();
        try {
            saveBag(sShoppingBag);
        } catch (Exception e) {
            EvretroLog.LogError("Error Saving Bag: " + e.getLocalizedMessage());
        }
    }

    @Override
    public synchronized void deleteBagAll() {
        ShoppingBag newBag = new ShoppingBag();
        try {
            // Loads first so the carried-over details come from the stored bag; a failed load is
            // only logged.
            loadBag();
        } catch (Exception e) {
            EvretroLog.LogError("Loading Bag: " + e.getLocalizedMessage());
        }
        if(sShoppingBag != null) {
            if(sShoppingBag.getLocation() != null) {
                newBag.setLocation(sShoppingBag.getLocation());
                // Order modes are copied only when a location exists.
                if(sShoppingBag.getOrderModes() != null) {
                    newBag.setOrderModes(sShoppingBag.getOrderModes());
                }
            }
        }

        try {
            // saveBag also replaces the cached bag with this new one.
            saveBag(newBag);
        } catch (Exception e) {
            EvretroLog.LogError("Error Saving Bag: " + e.getLocalizedMessage());
        }
    }

    private ShoppingBag resetBag() {
        ShoppingBag newBag = new ShoppingBag();
        try {
            loadBag();
        } catch (Exception e) {
            EvretroLog.LogError("Loading Bag: " + e.getLocalizedMessage());
        }
        if (sShoppingBag != null && sShoppingBag.getLocation() != null) {
            newBag.setLocation(sShoppingBag.getLocation());
            if (sShoppingBag.getOrderModes() != null) {
                newBag.setOrderModes(sShoppingBag.getOrderModes());
            }
            if (sShoppingBag.getOrderMode() != null) {
                newBag.setOrderMode(sShoppingBag.getOrderMode());
            }
            // Vehicle colour and type are copied only as a pair.
            if (sShoppingBag.getVehicleColor() != null && sShoppingBag.getVehicleType() != null) {
                newBag.setVehicleColor(sShoppingBag.getVehicleColor());
                newBag.setVehicleType(sShoppingBag.getVehicleType());
            }
        }

        return newBag;
    }

    @Override
    public synchronized void removeOrderModes() {
        try {
            sShoppingBag = loadBag();
        } catch (Exception e) {
            EvretroLog.LogError("Remove Order Modes: " + e.getLocalizedMessage());
            return;
        }
        // Nothing stored yet, so there are no order modes to remove
        if (sShoppingBag == null) {
            return;
        }
        // Both the single order mode and the list are cleared, then the whole bag is saved again.
        sShoppingBag.setOrderMode(null);
        sShoppingBag.setOrderModes(null);
        try {
            saveBag(sShoppingBag);
        } catch (Exception e) {
            EvretroLog.LogError("Remove Order Modes: " + e.getLocalizedMessage());
        }
    }

}
