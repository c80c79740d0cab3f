/*
 * Keeps the delivery address of the bag's order.
 */
package com.evretro.mobile.persistence.manager.delivery;

import com.evretro.mobile.model.location.DeliveryAddress;

public interface DeliveryPersistence {
    DeliveryAddress fetchDeliveryAddress(String orderId);

    void updateDeliveryAddress(DeliveryAddress deliveryAddress, String orderId);

    void clearDeliveryAddress();
}
