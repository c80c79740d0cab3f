/*
 * Stores the signed-in user, the chosen location with its pickup status, and the fingerprint
 * login credentials.
 */
package com.evretro.mobile.persistence.manager.customer;

import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.network.model.EvretroLocationStatusData;
import com.evretro.mobile.presentation.model.EvretroLocation;

import javax.crypto.Cipher;

/**
 * The password is handed over with a Cipher for encrypting it and read back with a Cipher for
 * decrypting it. The caller supplies both, and storeCredentials reports success as a boolean. The
 * email is read back without a cipher. The location and its status are saved and deleted through
 * separate calls.
 */
public interface CustomerPersistence {
    User loadCurrentUser();

    void saveCurrentUser(User user);

    String loadLastUserVendorId();

    boolean isContactIdUpdated();

    String loadLastSalesForceContactId();

    void deleteCurrentUser();

    EvretroLocation loadCurrentLocation();

    void saveCurrentLocation(EvretroLocation evretroLocation);

    void saveCurrentLocationStatus(EvretroLocationStatusData evretroLocationStatusData);

    void deleteCurrentLocationStatus();

    void deleteCurrentLocation();

    boolean isUserLoggedIn();

    boolean storeCredentials(String user, String pass, Cipher encrypt);

    String loadStoredEmail();

    String loadStoredPass(Cipher decrypt);

    String retrieveLastLocationId();
}
