/*
 * Keeps delivery addresses as Gson JSON in the secure store, one entry per order id, plus the
 * address of the order being built (key for a null order id).
 */
package com.evretro.mobile.persistence.repository;

import android.text.TextUtils;

import com.evretro.mobile.model.location.DeliveryAddress;
import com.evretro.mobile.persistence.repository.util.EvretroSecurePreferences;
import com.google.gson.Gson;

public class DeliverySecurePreferences {
    private static final String PREF_KEY_DELIVERY = "pref_delivery_address";
    private static final String KEY_CURRENT_ADDRESS = "current_delivery_address";
    private static final String KEY_ORDER_ADDRESS_PREFIX = "delivery_address_";

    private static DeliverySecurePreferences sInstance;

    /**
     * synchronized so the instance is created once across threads; it holds no state, because
     * every call reopens the store by name.
     */
    public static synchronized DeliverySecurePreferences getInstance() {
        if (sInstance == null) {
            sInstance = new DeliverySecurePreferences();
        }
        return sInstance;
    }

    /**
     * A new wrapper on each call; all of them open the same named preference file, so each sees
     * what the others wrote.
     */
    private EvretroSecurePreferences preferences() {
        return new EvretroSecurePreferences(PREF_KEY_DELIVERY);
    }

    /**
     * Null and empty order ids share the current-address key; an order id of 42 gives the key
     * delivery_address_42.
     */
    private static String key(String orderId) {
        return TextUtils.isEmpty(orderId) ? KEY_CURRENT_ADDRESS : KEY_ORDER_ADDRESS_PREFIX + orderId;
    }

    public DeliveryAddress readDeliveryAddress(String orderId) {
        String json = preferences().getString(key(orderId), "");
        // A missing entry reads as an empty string and returns null without any parsing.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, DeliveryAddress.class);
    }

    public void writeDeliveryAddress(DeliveryAddress deliveryAddress, String orderId) {
        preferences().edit().putString(key(orderId), new Gson().toJson(deliveryAddress)).apply();
    }

    public void clear() {
        // Removes the current address and every order's address together, since all of them live
        // in this one file.
        preferences().edit().clear().apply();
    }
}
