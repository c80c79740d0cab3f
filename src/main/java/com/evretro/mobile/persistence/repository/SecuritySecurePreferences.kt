/*
 * Holds the proof-of-work settings in the JWT secure store: whether the handshake runs (on until
 * turned off) and the cookie that the verify response set, which later requests send back. Logout
 * removes the cookie from that store under the same key.
 */
package com.evretro.mobile.persistence.repository

import com.evretro.mobile.persistence.repository.util.EvretroSecurePreferences

class SecuritySecurePreferences {
    companion object {
        private const val PREF_SECURITY = "jwt_pref"
        private const val KEY_POW_ENABLED = "pow_enabled"
        private const val KEY_POW_JWT_COOKIE = "pow_cookie"
    }

    private val preferences = EvretroSecurePreferences(PREF_SECURITY)

    var isPowEnabled: Boolean
        get() = preferences.getBoolean(KEY_POW_ENABLED, true)
        set(value) = preferences.edit().putBoolean(KEY_POW_ENABLED, value).apply()

    fun getPowJWTCookie(): String? = preferences.getString(KEY_POW_JWT_COOKIE, null)

    fun savePowJWTCookie(cookie: String?) {
        preferences.edit().putString(KEY_POW_JWT_COOKIE, cookie).apply()
    }
}
