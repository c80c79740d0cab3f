/*
 * Supplies AES-GCM ciphers backed by a named key in the Android keystore, for use inside a
 * biometric CryptoObject. The encryption path creates the key if needed, lets the cipher pick a
 * fresh IV, and stores that IV Base64-encoded in secure preferences. The decryption path reads
 * that IV back, so it must run after an encryption with the same key. Both paths return null on
 * failure after reporting to Crashlytics. Specific key errors also delete the key, so the next
 * encryption generates a new one.
 */
package com.evretro.mobile.component.security

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.evretro.mobile.persistence.repository.CustomerLocalStorage
import com.evretro.mobile.persistence.repository.util.EvretroSecurePreferences
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

internal class CryptographyManagerImpl : CryptographyManager {

    companion object {
        private const val ANDROID_KEYSTORE = "AndroidKeyStore"
        private const val ENCRYPTION_BLOCK_MODE = KeyProperties.BLOCK_MODE_GCM
        private const val ENCRYPTION_PADDING = KeyProperties.ENCRYPTION_PADDING_NONE
        private const val ENCRYPTION_ALGORITHM = KeyProperties.KEY_ALGORITHM_AES
        private const val KEY_SIZE = 256
        /**
         * GCM authentication tag length in bits; decryption must use the same length the data was
         * sealed with.
         */
        private const val GCM_TAG_LENGTH = 128
    }

    override fun getInitializedCipherForEncryption(keyName: String): Cipher? {
        try {
            val secretKey = getOrCreateSecretKey(keyName)
            val cipher = getCipher()
            // No IV is passed, so the cipher generates a random one, and that IV has to be saved
            // for decryption.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey)
            val preferences = EvretroSecurePreferences(CustomerLocalStorage.PREF_KEY_FINGERPRINT_CREDENTIALS)
            val editor = preferences.edit()
            // commit() writes synchronously, so the IV is stored before the prompt starts; each
            // call overwrites the previous IV.
            editor.putString(BioMetricUtil.KEY_IV, Base64.encodeToString(cipher.iv, Base64.DEFAULT)).commit()
            return cipher
        } catch (invalidKeyError: InvalidKeyException) {
            handleCipherError(invalidKeyError, keyName)
            // The broken key has been removed, so retry with a freshly generated one
            return getInitializedCipherForEncryption(keyName)
        } catch (error: Exception) {
            Firebase.crashlytics.recordException(error)
        }
        return null
    }

    override fun getInitializedCipherForDecryption(keyName: String): Cipher? {
        try {
            val secretKey = getOrCreateSecretKey(keyName)

            val encryptionIvString =
                EvretroSecurePreferences(CustomerLocalStorage.PREF_KEY_FINGERPRINT_CREDENTIALS).getString(BioMetricUtil.KEY_IV, "")

            val encryptionIV = Base64.decode(encryptionIvString ?: "", Base64.DEFAULT)
            val spec = GCMParameterSpec(GCM_TAG_LENGTH, encryptionIV)

            val cipher = getCipher()
            // Decryption needs the exact IV and tag length used when encrypting; a mismatch shows
            // up here or when the cipher finishes.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, spec)
            return cipher
        } catch (error: InvalidAlgorithmParameterException) {
            // The key is deleted but null is still returned, so data sealed with the old key can
            // no longer be decrypted, and the next encryption creates a new key.
            handleCipherError(error, keyName)
        } catch (error: Exception) {
            Firebase.crashlytics.recordException(error)
        }
        return null
    }

    /**
     * Private method to remove secret key and log exception
     */
    private fun handleCipherError(exception: Exception, keyName: String) {
        Firebase.crashlytics.recordException(exception)
        removeSecretKey(keyName)
    }

    private fun getCipher(): Cipher {
        val transformation = "$ENCRYPTION_ALGORITHM/$ENCRYPTION_BLOCK_MODE/$ENCRYPTION_PADDING"
        return Cipher.getInstance(transformation)
    }

    private fun getOrCreateSecretKey(keyName: String): SecretKey {
        // If Secretkey was previously created for that keyName, then grab and return it.
        val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE)
        keyStore.load(null) // Keystore must be loaded before it can be accessed
        // An existing key is reused, so the settings below apply only when the alias is first
        // created.
        keyStore.getKey(keyName, null)?.let { return it as SecretKey }

        // if you reach here, then a new SecretKey must be generated for that key Name
        val paramsBuilder = KeyGenParameterSpec.Builder(
            keyName,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
        )
        paramsBuilder.run {
            setBlockModes(ENCRYPTION_BLOCK_MODE)
            setEncryptionPaddings(ENCRYPTION_PADDING)
            setKeySize(KEY_SIZE)
            setUserAuthenticationRequired(true)
            // Keeps the key usable after new biometrics are enrolled on the device.
            setInvalidatedByBiometricEnrollment(false)
        }

        val keyGenParams = paramsBuilder.build()
        val keyGenerator = KeyGenerator.getInstance(
            ENCRYPTION_ALGORITHM,
            ANDROID_KEYSTORE,
        )
        keyGenerator.init(keyGenParams)
        return keyGenerator.generateKey()
    }

    private fun removeSecretKey(keyName: String) {
        KeyStore.getInstance(ANDROID_KEYSTORE).run {
            load(null)
            // Deletes only when an entry exists, so an absent alias is a no-op.
            getKey(keyName, null)?.let {
                deleteEntry(keyName)
            }
        }
    }
}
