/*
 * Keeps, in the app's preferences, the delivery address of the last submitted in-app delivery
 * order, so the order summary and receipt can still show it when the order itself comes back
 * without one.
 */
package com.evretro.mobile.presentation.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.model.location.DeliveryAddress;
import com.google.gson.Gson;

public class LocalIADAddressUtil {

    private static final String KEY_SUBMITTED_ORDER_DELIVERY_ADDRESS = "submitted_order_delivery_address";

    private final SharedPreferences mPreferences;

    public LocalIADAddressUtil() {
        this(EvretroApplication.getInstance());
    }

    public LocalIADAddressUtil(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * The address saved for the last submitted order, or null when none is saved.
     */
    public DeliveryAddress getSaveDeliveryAddressForSubmittedOrder() {
        String json = mPreferences.getString(KEY_SUBMITTED_ORDER_DELIVERY_ADDRESS, null);
        return json == null ? null : new Gson().fromJson(json, DeliveryAddress.class);
    }

    /**
     * Saves the address of the order just submitted; null removes the saved one.
     */
    public void setSaveDeliveryAddressForSubmittedOrder(DeliveryAddress deliveryAddress) {
        if (deliveryAddress == null) {
            mPreferences.edit().remove(KEY_SUBMITTED_ORDER_DELIVERY_ADDRESS).apply();
        } else {
            mPreferences.edit().putString(KEY_SUBMITTED_ORDER_DELIVERY_ADDRESS, new Gson().toJson(deliveryAddress)).apply();
        }
    }
}
