/*
 * Caches the signed-in user and the chosen location in static atomic references. Both are filled
 * lazily from a CustomerRepository, and saves write through to it. Other stored values, such as
 * the last vendor id, contact id and location id, are read straight from the repository; any
 * exception becomes a logged error and an empty or false result. A user counts as signed in only
 * when the cached user has a non-empty vendor id. A missing or default-national location is
 * replaced by the national location for the user's default country.
 */
package com.evretro.mobile.persistence.manager.customer;

import android.text.TextUtils;
import android.util.Log;

import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.network.model.EvretroLocationStatusData;
import com.evretro.mobile.persistence.repository.CustomerRepository;
import com.evretro.mobile.presentation.model.EvretroLocation;

import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;

public class CustomerPersistenceHandler implements CustomerPersistence {
    private static final  String                            LOG_TAG = "CustomerPersistenceHandler";
    /**
     * Static, so every handler instance shares this cache; null means the user was never loaded or
     * was deleted.
     */
    static final          AtomicReference<User>             sUser   = new AtomicReference<>();
    /**
     * Shared the same way as the user cache; loadCurrentLocation replaces a null value here before
     * returning.
     */
    static final          AtomicReference<EvretroLocation>   sLocation   = new AtomicReference<>();


    private CustomerRepository mRepo;

    public CustomerPersistenceHandler(CustomerRepository customerRepo) {
        mRepo = customerRepo;
    }

    @Override
    public User loadCurrentUser() {
        // The repository is read only on the first call or after deleteCurrentUser; later calls
        // return the cached object.
        if (sUser.get() == null) {
            try {
                sUser.set(mRepo.readCurrentUser());
            }
            catch (Exception e) {
                EvretroLog.LogError(LOG_TAG + ": " + Log.getStackTraceString(e));
            }
        }
        // A user with a null or empty vendor id stays cached but is reported as null, and
        // isUserLoggedIn depends on that.
        User user = sUser.get();
        return user == null || TextUtils.isEmpty(user.getVendorId()) ? null : user;
    }

    @Override
    public void saveCurrentUser(User user) {
        // Saving null is handled as a delete of the current user.
        if (user == null) {
            deleteCurrentUser();
            return;
        }
        // The cache is set before the write, so if the insert fails it is only logged and the new
        // user stays cached.
        sUser.set(user);
        try {
            mRepo.insertCurrentUser(user);
        } catch ( Exception e ) {
            EvretroLog.LogError(LOG_TAG + ": " + Log.getStackTraceString(e));
        }
    }

    @Override
    public String loadLastUserVendorId() {
        try {
            return mRepo.readLastUserVendorId();
        }
        catch (Exception e) {
            EvretroLog.LogError(LOG_TAG + ": " + Log.getStackTraceString(e));
        }
        // Reached only after a logged failure, so callers get an empty string instead of an
        // exception.
        return "";
    }

    @Override
    public boolean isContactIdUpdated() {
        try {
            return mRepo.isContactIdUpdated();
        }
        catch (Exception e) {
            EvretroLog.LogError(LOG_TAG + ": " + Log.getStackTraceString(e));
        }
        return false;
    }
    @Override
    public String loadLastSalesForceContactId() {
        try {
            return mRepo.readLastSalesForceContactId();
        }
        catch (Exception e) {
            EvretroLog.LogError(LOG_TAG + ": " + Log.getStackTraceString(e));
        }
        return "";
    }

    @Override
    public void deleteCurrentUser() {
        // Nothing catches here: if the repository throws, the cache is never cleared and the
        // exception reaches the caller.
        mRepo.deleteCurrentUser();
        sUser.set(null);
    }

    @Override
    public EvretroLocation loadCurrentLocation() {
        if (sLocation.get() == null) {
            try {
                sLocation.set(mRepo.readCurrentLocation());
            }
            catch (Exception e) {
                EvretroLog.LogError(LOG_TAG + ": " + Log.getStackTraceString(e));
            }
        }
        // The national location is rebuilt on every call from the current default country, so a
        // stored default-national entry follows locale changes.
        if (sLocation.get() == null || sLocation.get().isDefaultNational()) {
            sLocation.set(getNationalLocation());
        }
        return sLocation.get();
    }

    @Override
    public void saveCurrentLocation(EvretroLocation evretroLocation) {
        if (evretroLocation == null) {
            deleteCurrentLocation();
            return;
        }
        sLocation.set(evretroLocation);
        try {
            mRepo.insertCurrentLocation(evretroLocation);
        } catch ( Exception e ) {
            EvretroLog.LogError(LOG_TAG + ": " + Log.getStackTraceString(e));
            // On a failed write the cache falls back to the national location rather than keeping
            // a choice that was not stored.
            sLocation.set(getNationalLocation());
        }
    }

    @Override
    public void saveCurrentLocationStatus(EvretroLocationStatusData evretroLocationStatusData) {
        try {
            mRepo.insertCurrentLocationPickupMethodStatus(evretroLocationStatusData);
        } catch ( Exception e ) {
            EvretroLog.LogError(LOG_TAG + ": " + Log.getStackTraceString(e));
        }
    }

    @Override
    public void deleteCurrentLocationStatus(){
        try {
            mRepo.deleteCurrentLocationPickupMethodStatus();
        } catch ( Exception e ) {
            EvretroLog.LogError(LOG_TAG + ": " + Log.getStackTraceString(e));
        }
    }

    @Override
    public void deleteCurrentLocation() {
        mRepo.deleteCurrentLocation();
        sLocation.set(null);
    }

    @Override
    public boolean isUserLoggedIn() {
        // Goes through loadCurrentUser, so the first call may read the repository.
        return loadCurrentUser() != null;
    }

    @Override
    public boolean storeCredentials(String user, String pass, Cipher encrypt) {
        // Passed straight through without a catch, so repository exceptions reach the caller; the
        // Cipher is supplied by the caller.
        return mRepo.insertCredentials(user, pass, encrypt);
    }

    @Override
    public String loadStoredEmail() {
        return mRepo.readStoredEmail();
    }

    @Override
    public String loadStoredPass(Cipher decrypt) {
        return mRepo.readStoredPass(decrypt);
    }

    private EvretroLocation getNationalLocation() {
        // Uses the country of the default locale that LocaleUtil returns for this handler.
        return EvretroLocation.getNationalLocation(LocaleUtil.getDefaultLocaleForUser(this).getCountry());
    }

    @Override
    public String retrieveLastLocationId() {
        try {
            return mRepo.retrieveLastLocationId();
        }
        catch ( Exception e ) {
            EvretroLog.LogError(LOG_TAG + ": " + Log.getStackTraceString(e));
        }
        return "";
    }
}
