/*
 * Stores the signed-in user, the chosen restaurant location and fingerprint login credentials in
 * several preference files. User data and credentials go through EvretroSecurePreferences, opened
 * by file name on every call. Location data uses the app's private SharedPreferences. Objects are
 * kept as Jackson JSON strings, and all writes use apply(), so they return before reaching disk.
 * The stored password can only be read back when readStoredPass gets a cipher built on the same
 * key that insertCredentials used.
 */
package com.evretro.mobile.persistence.repository

import android.content.Context.MODE_PRIVATE
import android.text.TextUtils
import android.util.Base64
import com.fasterxml.jackson.databind.ObjectMapper
import com.evretro.mobile.EvretroApplication
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.model.customer.User
import com.evretro.mobile.network.model.EvretroLocationStatusData
import com.evretro.mobile.persistence.EvretroDatabase
import com.evretro.mobile.persistence.repository.util.EvretroSecurePreferences
import com.evretro.mobile.presentation.model.EvretroLocation
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Class responsible for storing all shared preference customer data such as login credentials and
 * current user information.
 */
class CustomerLocalStorage : CustomerRepository {
    /**
     * File names (PREF_KEY_*) and entry keys (KEY_*). The user file holds the user JSON, vendor
     * id, contact id and the updated flag. The location file holds the location JSON and the last
     * location id.
     */
    companion object {
        private const val PREF_KEY_CURRENT_USER = "pref_current_user"
        private const val PREF_KEY_CURRENT_EVRETRO_LOCATION = "pref_current_evretro_location"
        private const val KEY_USER = "user"
        private const val KEY_EM = "key_em"
        private const val KEY_PW = "key_pw"
        private const val KEY_CURRENT_EVRETRO_LOCATION = "current_evretro_location"
        private const val KEY_LAST_EVRETRO_LOCATION_ID = "last_evretro_location_id"
        /**
         * Public, unlike the other names, so code outside this class can refer to the credentials
         * file.
         */
        const val PREF_KEY_FINGERPRINT_CREDENTIALS = "pref_secure_storage"
        private const val KEY_VENDOR_ID = "key_vendor_id"
        private const val KEY_SF_CONTACT_ID = "key_sf_contact_id"
        private const val KEY_IS_CONTACT_ID_UPDATED = "isContactIdUpdated"
    }

    /**
     * Call that saves the current logged in user to shared preferences, together with its vendor id
     * and SalesForce contact id.
     *
     * @param user the user to be persisted.
     */
    @Throws(Exception::class)
    override fun insertCurrentUser(user: User) {
        // Serialization runs before any editor is opened, so a Jackson failure throws without
        // changing stored data.
        val json: String = ObjectMapper().writeValueAsString(user)
        val sharedPreferences = EvretroSecurePreferences(PREF_KEY_CURRENT_USER)
        val editor = sharedPreferences.edit()

        editor.putString(KEY_USER, json)
        editor.putString(KEY_VENDOR_ID, user.vendorId)
        editor.putString(KEY_SF_CONTACT_ID, user.salesForceContactId)
        // Set on every save. isContactIdUpdated reads it and returns false until the first save.
        editor.putBoolean(KEY_IS_CONTACT_ID_UPDATED, true)

        // All four entries are applied in one edit, so they are stored together.
        editor.apply()
    }

    /**
     * Call used to retrieve the current logged in user.
     *
     * @return the [User] information for the current logged in user.
     */
    @Throws(Exception::class)
    override fun readCurrentUser(): User {
        val sharedPreferences = EvretroSecurePreferences(PREF_KEY_CURRENT_USER)
        val jsonUser: String? = sharedPreferences.getString(KEY_USER, "")

        // A missing or empty entry yields a fresh User() rather than null, so callers always get
        // an object. Malformed JSON throws from readValue.
        return when {
            !TextUtils.isEmpty(jsonUser) -> ObjectMapper().readValue(jsonUser, User::class.java)
            else -> User()
        }
    }

    @Throws(Exception::class)
    override fun readLastUserVendorId(): String? {
        val sharedPreferences = EvretroSecurePreferences(PREF_KEY_CURRENT_USER)
        val vendorId: String? = sharedPreferences.getString(KEY_VENDOR_ID, "")
        // An empty string and a missing entry both map to null, so callers only need a null check.
        return if (TextUtils.isEmpty(vendorId)) null else vendorId
    }

    @Throws(Exception::class)
    override fun readLastSalesForceContactId(): String? {
        val sharedPreferences = EvretroSecurePreferences(PREF_KEY_CURRENT_USER)
        val salesForceContactId: String? = sharedPreferences.getString(KEY_SF_CONTACT_ID, "")
        return if (TextUtils.isEmpty(salesForceContactId)) null else salesForceContactId
    }

    /**
     * Call that deletes the current logged in user from SharedPreferences.
     */
    override fun deleteCurrentUser() {
        val sharedPreferences = EvretroSecurePreferences(PREF_KEY_CURRENT_USER)
        val editor = sharedPreferences.edit()

        // Only the user JSON is removed. The vendor id, contact id and updated flag stay, so
        // readLastUserVendorId and readLastSalesForceContactId still return values after this
        // call.
        editor.remove(KEY_USER)
        editor.apply()
    }

    @Throws(Exception::class)
    override fun readCurrentLocation(): EvretroLocation? {
        // Reads from the plain private preferences file, not the secure one. Empty or missing JSON
        // returns null.
        val sharedPreferences =
                EvretroApplication.getInstance().getSharedPreferences(PREF_KEY_CURRENT_EVRETRO_LOCATION, MODE_PRIVATE)
        val jsonUser: String? = sharedPreferences.getString(KEY_CURRENT_EVRETRO_LOCATION, "")
        return when {
            !TextUtils.isEmpty(jsonUser) -> ObjectMapper().readValue(jsonUser, EvretroLocation::class.java)
            else -> null
        }
    }

    @Throws(Exception::class)
    override fun insertCurrentLocation(location: EvretroLocation) {
        val json = ObjectMapper().writeValueAsString(location)
        val sharedPreferences =
                EvretroApplication.getInstance().getSharedPreferences(PREF_KEY_CURRENT_EVRETRO_LOCATION, MODE_PRIVATE)
        val editor = sharedPreferences.edit()

        editor.putString(KEY_CURRENT_EVRETRO_LOCATION, json)
        // The id is written next to the JSON so that it outlives deleteCurrentLocation, which
        // removes only the JSON.
        editor.putString(KEY_LAST_EVRETRO_LOCATION_ID, location.id)
        editor.apply()
    }

    override fun insertCurrentLocationPickupMethodStatus(evretroLocationStatusData: EvretroLocationStatusData) {
        // Fire-and-forget: the caller returns before the status is written, and the coroutine is
        // not tied to any lifecycle.
        val deferredCoroutine = GlobalScope.launch {
            insertPickupMethodStatus(evretroLocationStatusData)
        }
        deferredCoroutine.start()
    }

    suspend fun insertPickupMethodStatus(evretroLocationStatusData: EvretroLocationStatusData) {
        // Moves the work to the IO dispatcher, so a caller can await it from any coroutine. The
        // actual write is done by saveInsertPickupMethodStatusOnIo.
        withContext(Dispatchers.IO) {
            saveInsertPickupMethodStatusOnIo(evretroLocationStatusData)
        }
    }

    override fun deleteCurrentLocationPickupMethodStatus() {
        // Launched separately from the insert, so an insert and a delete issued close together run
        // in no guaranteed order.
        val deferredCoroutine = GlobalScope.launch {
            deletePickupMethodStatus()
        }
        deferredCoroutine.start()
    }

    suspend fun deletePickupMethodStatus() {
        withContext(Dispatchers.IO) {
            deletePickupMethodStatusOnIo()
        }
    }

    /**
     * Replaces the stored order-mode status rows with those of the given location status; a row
     * whose status carries no order mode is stored under the mode name it is keyed by.
     */
    private fun saveInsertPickupMethodStatusOnIo(evretroLocationStatusData: EvretroLocationStatusData) {
        val offerDao = EvretroDatabase.getInstance().offerDao()
        offerDao.deleteLocationPickupStatusModes()
        evretroLocationStatusData.orderModes.forEach { (modeName, status) ->
            if (status.orderMode.isEmpty()) {
                status.orderMode = modeName
            }
            offerDao.insertLocationPickupStatusModes(status)
        }
    }

    private fun deletePickupMethodStatusOnIo() {
        EvretroDatabase.getInstance().offerDao().deleteLocationPickupStatusModes()
    }

    override fun deleteCurrentLocation() {
        val sharedPreferences =
                EvretroApplication.getInstance().getSharedPreferences(PREF_KEY_CURRENT_EVRETRO_LOCATION, MODE_PRIVATE)
        val editor = sharedPreferences.edit()

        editor.remove(KEY_CURRENT_EVRETRO_LOCATION)
        editor.apply()
    }

    @Throws(Exception::class)
    override fun retrieveLastLocationId(): String? {
        // Unlike the other readers, this uses null as its default, so a missing id comes back as
        // null. The id survives deleteCurrentLocation.
        return EvretroApplication.getInstance()
            .getSharedPreferences(PREF_KEY_CURRENT_EVRETRO_LOCATION, MODE_PRIVATE)
            .getString(KEY_LAST_EVRETRO_LOCATION_ID, null)
    }

    /**
     * Returns true once the entries are queued for writing. Returns false after logging one of the
     * four caught exceptions. Any other exception reaches the caller.
     */
    override fun insertCredentials(email: String?, password: String?, cipher: Cipher?): Boolean {
        try {
            // The caller's cipher must already be initialized for encryption. The ciphertext is
            // Base64-encoded so it can be stored as a string.
            val cipherPw = cipher?.doFinal(password?.toByteArray())
            val encodedPw = Base64.encodeToString(cipherPw, Base64.DEFAULT)
            val sharedPreferences = EvretroSecurePreferences(PREF_KEY_FINGERPRINT_CREDENTIALS)
            val editor = sharedPreferences.edit()
            // The email is stored as given. Only the password is enciphered.
            editor.putString(KEY_EM, email)
            editor.putString(KEY_PW, encodedPw)
            editor.apply()
            return true
        } catch (e: NullPointerException) {
            EvretroLog.LogError("Fingerprint Encryption: Failed to encrypt the data with the generated key.${e.message}")
        } catch (e: BadPaddingException) {
            EvretroLog.LogError("Fingerprint Encryption: Failed to encrypt the data with the generated key.${e.message}")
        } catch (e: IllegalBlockSizeException) {
            EvretroLog.LogError("Fingerprint Encryption: Failed to encrypt the data with the generated key.${e.message}")
        } catch (e: IllegalStateException) {
            EvretroLog.LogError("Fingerprint Encryption: Failed to encrypt the data with the generated key.${e.message}")
        }
        return false
    }

    /**
     * A missing email comes back as an empty string.
     */
    override fun readStoredEmail(): String =
            EvretroSecurePreferences(PREF_KEY_FINGERPRINT_CREDENTIALS).getString(KEY_EM, "")!!


    override fun readStoredPass(cipher: Cipher): String {
        val encryptedPass = EvretroSecurePreferences(PREF_KEY_FINGERPRINT_CREDENTIALS).getString(KEY_PW, "")
        var decryptedPass: String? = null

        try {
            // Reverses insertCredentials: it Base64-decodes with the same DEFAULT flag, then calls
            // doFinal with a cipher initialized for decryption on the same key. Both toByteArray
            // and String(bytes) use UTF-8, so the text round-trips.
            val decryptedPassBytes = cipher.doFinal(Base64.decode(encryptedPass, Base64.DEFAULT))
            decryptedPass = String(decryptedPassBytes)
        } catch (e: NullPointerException) {
            EvretroLog.LogError("Fingerprint Encryption: Failed to decrypt the data with the generated key.${e.message}")
        } catch (e: BadPaddingException) {
            EvretroLog.LogError("Fingerprint Encryption: Failed to decrypt the data with the generated key.${e.message}")
        } catch (e: IllegalBlockSizeException) {
            EvretroLog.LogError("Fingerprint Encryption: Failed to decrypt the data with the generated key.${e.message}")
        } catch (e: IllegalStateException) {
            EvretroLog.LogError("Fingerprint Encryption: Failed to decrypt the data with the generated key.${e.message}")
        }

        return decryptedPass ?: ""
    }

    override fun isContactIdUpdated(): Boolean =
            EvretroSecurePreferences(PREF_KEY_CURRENT_USER).getBoolean(KEY_IS_CONTACT_ID_UPDATED, false)
}
