/*
 * Where the customer's user, location, pickup status and credentials are kept.
 */
package com.evretro.mobile.persistence.repository;

import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.network.model.EvretroLocationStatusData;
import com.evretro.mobile.presentation.model.EvretroLocation;

import javax.crypto.Cipher;

/**
 * Seven of its methods declare throws Exception and must be called inside a try or from a method
 * that rethrows; the deletes, the pickup-status insert and the credential methods declare none.
 */
public interface CustomerRepository {
    void insertCurrentUser(User user) throws Exception;

    User readCurrentUser() throws Exception;

    String readLastUserVendorId() throws Exception;

    String readLastSalesForceContactId() throws Exception;

    void deleteCurrentUser();

    EvretroLocation readCurrentLocation() throws Exception;

    void insertCurrentLocation(EvretroLocation location) throws Exception;

    void insertCurrentLocationPickupMethodStatus(EvretroLocationStatusData evretroLocationStatusData);

    void deleteCurrentLocationPickupMethodStatus();

    void deleteCurrentLocation();

    String retrieveLastLocationId() throws Exception;

    /**
     * Only the password calls take a Cipher from the caller; readStoredEmail takes none, and
     * insertCredentials reports success as a boolean.
     */
    boolean insertCredentials(String email, String password, Cipher cipher);

    String readStoredEmail();

    String readStoredPass(Cipher cipher);

    boolean isContactIdUpdated();
}
