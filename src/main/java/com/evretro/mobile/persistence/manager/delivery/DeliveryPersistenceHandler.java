/*
 * Stores delivery addresses in the secure delivery store. An address saved for an order id is
 * also kept as the bag's current address; a lookup by an order id that has none falls back to
 * the current address, which is what the bag had before the server gave it an id.
 */
package com.evretro.mobile.persistence.manager.delivery;

import com.evretro.mobile.model.location.DeliveryAddress;
import com.evretro.mobile.persistence.repository.DeliverySecurePreferences;
import com.evretro.mobile.persistence.repository.ShoppingBagRepository;

public class DeliveryPersistenceHandler implements DeliveryPersistence {
    private final DeliverySecurePreferences mDeliveryPreferences;
    private final ShoppingBagRepository mShoppingBagRepository;

    public DeliveryPersistenceHandler(DeliverySecurePreferences deliverySecurePreferences,
                                      ShoppingBagRepository shoppingBagRepository) {
        mDeliveryPreferences = deliverySecurePreferences;
        mShoppingBagRepository = shoppingBagRepository;
    }

    @Override
    public DeliveryAddress fetchDeliveryAddress(String orderId) {
        DeliveryAddress address = mDeliveryPreferences.readDeliveryAddress(orderId);
        return address != null ? address : mDeliveryPreferences.readDeliveryAddress(null);
    }

    @Override
    public void updateDeliveryAddress(DeliveryAddress deliveryAddress, String orderId) {
        mDeliveryPreferences.writeDeliveryAddress(deliveryAddress, null);
        if (orderId != null) {
            mDeliveryPreferences.writeDeliveryAddress(deliveryAddress, orderId);
        }
    }

    @Override
    public void clearDeliveryAddress() {
        mDeliveryPreferences.clear();
    }
}
