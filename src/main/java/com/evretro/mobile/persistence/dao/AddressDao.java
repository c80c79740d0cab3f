/*
 * Room access to the saved delivery addresses; AddressDao_Impl implements it.
 */
package com.evretro.mobile.persistence.dao;

import com.evretro.mobile.model.location.DeliveryAddress;

import java.util.List;

public interface AddressDao {
    List<DeliveryAddress> getAllAddress();

    void insertAllAddress(List<DeliveryAddress> addresses);

    void deleteAllAddress();
}
