/*
 * Gives ciphers for the fingerprint login, built on a key named by the caller. CryptographyManager()
 * makes the implementation.
 */
package com.evretro.mobile.component.security

import javax.crypto.Cipher

interface CryptographyManager {
    fun getInitializedCipherForEncryption(keyName: String): Cipher?

    fun getInitializedCipherForDecryption(keyName: String): Cipher?
}

fun CryptographyManager(): CryptographyManager = CryptographyManagerImpl()
