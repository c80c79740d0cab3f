/*
 * Keeps JWTs in EvretroSecurePreferences and derives expiry and refresh timing from their payloads.
 * Access and identity tokens are saved and read under the JWT_PREF store. Their payload, the
 * second dot-separated segment, is Base64-decoded and parsed with Gson into AccessTokenBody, and
 * its exp in seconds becomes milliseconds. decoded follows a separate path: it parses header and
 * payload and records exp in seconds, plus issued and expiry times in milliseconds, under a store
 * named JWT_EXP_TIME. isExpired, isAboutToExpire and getRefreshTime read that store, so decoded
 * must run before those three give meaningful results.
 */
package com.evretro.mobile.core.util

import android.icu.text.SimpleDateFormat
import android.util.Base64
import com.google.gson.Gson
import com.evretro.mobile.model.jwt.AccessTokenBody
import com.evretro.mobile.model.jwt.Header
import com.evretro.mobile.model.jwt.JWTResponse
import com.evretro.mobile.persistence.repository.util.EvretroSecurePreferences
import java.io.UnsupportedEncodingException
import java.nio.charset.StandardCharsets
import java.util.Date

object JWTUtils {
    const val JWT_PREF = "jwt_pref"
    private const val JWT_EXP_TIME = "jwt_exp_time"
    private const val JWT_ISSUED_TIME = "jwt_issued_time"
    private const val JWT_EXPIRED_TIME = "jwt_expired_time"
    const val JWT_ACCESS_TOKEN = "jwt_access_token"
    private const val JWT_IDENTITY_TOKEN = "jwt_identity_token"
    /**
     * Margin subtracted in setDataJWTModel's logged refresh time and in getRefreshTime, so a
     * refresh falls due this long before expiry.
     */
    const val REFRESH_TOKEN_MILLISECONDS: Long = 180000L // 3 minutes
    /**
     * In milliseconds 600000 is 10 minutes; it is an Int, unlike the Long above.
     */
    const val REFRESH_IDENTITY_TOKEN_MILLISECONDS = 600000
    /**
     * The unit is seconds; isAboutToExpire multiplies it by 1000 before subtracting it from the
     * stored expiry.
     */
    private const val expireCheckTime = 300 // 5 minutes

    @JvmStatic
    @Throws(Exception::class)
    fun decoded(jwtEncoded: String) {
        try {
            // Only the first two dot-separated segments, header and payload, are read; a string
            // without a dot is only logged.
            val split = jwtEncoded.split(".")
            if (split.size > 1) {
                EvretroLog.Log("JWT_DECODEDHeader: " + getJson(split[0]))
                EvretroLog.Log("JWT_DECODEDBody: " + getJson(split[1]))
                setDataJWTModel(getJson(split[0]), getJson(split[1]))
            } else {
                EvretroLog.Log("Invalid JWT token/Error for split JWT token")
            }
        } catch (e: UnsupportedEncodingException) {
            EvretroLog.Log("JWT_DECODEDING ERROR: " + e.localizedMessage)
        }
    }

    fun saveAccessToken(accessToken: String) {
        EvretroSecurePreferences(JWT_PREF).edit().apply {
            putString(JWT_ACCESS_TOKEN, accessToken)
            EvretroLog.Log("Access Token saved")
            apply()
        }
    }

    fun getAccessToken(): String {
        return try {
            // The catch also absorbs the exception thrown by !! when no token is stored, so a
            // missing token yields an empty string.
            EvretroSecurePreferences(JWT_PREF).getString(JWT_ACCESS_TOKEN, "")!!
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Returns the access token's exp in epoch milliseconds, or 0 when no token is stored or the
     * token has no dot.
     */
    val getAccessTokenExpireTime: Long
        get() {
            val jwt =
                EvretroSecurePreferences(JWT_PREF).getString(JWT_ACCESS_TOKEN, null)
            if (!jwt.isNullOrEmpty()) {
                val split = jwt.split(".")
                if (split.size > 1) {
                    EvretroLog.Log("ACCESS_JWT_DECODEDHeader: " + getJson(split[0]))
                    EvretroLog.Log("ACCESS_JWT_DECODEDBody: " + getJson(split[1]))
                    return getAccessIdentityExpiryTime(getJson(split[1]))
                } else {
                    EvretroLog.Log("Invalid JWT token/Error for split JWT token")
                }
            }
            return 0L
        }

    fun saveIdentityToken(identityToken: String) {
        EvretroSecurePreferences(JWT_PREF).edit().apply {
            putString(JWT_IDENTITY_TOKEN, identityToken)
            apply()
        }
    }

    fun getIdentityToken(): String {
        // Null from the store becomes an empty string, so callers never receive null.
        return EvretroSecurePreferences(JWT_PREF).getString(JWT_IDENTITY_TOKEN, "")?: ""
    }

    /**
     * Null when no identity token is stored or it has no dot; otherwise the whole payload parsed
     * as AccessTokenBody.
     */
    val getDecodedIdentityTokenBody: AccessTokenBody?
        @Throws(UnsupportedEncodingException::class)
        get() {
            val jwt =
                EvretroSecurePreferences(JWT_PREF).getString(JWT_IDENTITY_TOKEN, null)
            var accessTokenBody : AccessTokenBody? = null
            if (!jwt.isNullOrEmpty()) {
                val split = jwt.split(".")
                if (split.size > 1) {
                    EvretroLog.Log("ACCESS_JWT_DECODEDHeader: " + getJson(split[0]))
                    EvretroLog.Log("ACCESS_JWT_DECODEDBody: " + getJson(split[1]))
                    accessTokenBody = Gson().fromJson(
                        getJson(split[1]), AccessTokenBody::class.java
                    )
                } else {
                    EvretroLog.Log("Invalid JWT token/Error for split JWT token")
                }
            }
            return accessTokenBody
        }

    val getIdentityTokenExpireTime: Long
        get() {
            val jwt =
                EvretroSecurePreferences(JWT_PREF).getString(JWT_IDENTITY_TOKEN, null)
            if (!jwt.isNullOrEmpty()) {
                val split = jwt.split(".")
                if (split.size > 1) {
                    EvretroLog.Log("ACCESS_JWT_DECODEDHeader: " + getJson(split[0]))
                    EvretroLog.Log("ACCESS_JWT_DECODEDBody: " + getJson(split[1]))
                    return getAccessIdentityExpiryTime(getJson(split[1]))
                } else {
                    EvretroLog.Log("Invalid JWT token/Error for split JWT token")
                }
            }
            return 0L
        }

    /**
     * It receives only the decoded payload, whatever the parameter name says. exp is in seconds,
     * so exp 3600 gives 3600000 ms; the formatter serves only the log line.
     */
    private fun getAccessIdentityExpiryTime(jwtHeaderBody : String) : Long {
        EvretroLog.Log("JWT_DECODED Header&Body: $jwtHeaderBody")
        val accessTokenBody = Gson().fromJson(
            jwtHeaderBody, AccessTokenBody::class.java
        )
        EvretroLog.Log("JWT_DECODED expiration time :" + accessTokenBody.exp)

        //Convert time in long
        val jwtExpirationTime = accessTokenBody.exp.toLong()
        val expiration = Date(jwtExpirationTime * 1000)
        val currentTime = SimpleDateFormat("dd MMM yyyy hh:mm:ss zzz")
        EvretroLog.Log("JWT expiration time: " + currentTime.format(expiration))
        return expiration.time
    }

    fun isAccessJWTExpired () : Boolean {
        val jwtExpirationTime = getAccessTokenExpireTime
        val expiration = Date(jwtExpirationTime)
        // A missing token makes the getter return 0, which passes this check; since the current
        // time is not before 0, the token counts as expired. Only a negative exp throws.
        if (expiration.time < 0) throw IllegalArgumentException("The JwtExptime must be a positive value.")

        val currentTime = Date()
        // Expired means now is at or after the expiry, so the exact expiry instant already counts
        // as expired.
        val isExpired = !currentTime.before(expiration)
        EvretroLog.Log("JWTUtilsisExpired-$expiration" + "currentTime" + currentTime)
        return isExpired
    }

    fun isIdentityJWTExpired() : Boolean {
        val jwtExpirationTime = getIdentityTokenExpireTime
        val expiration = Date(jwtExpirationTime)
        // Same rule as isAccessJWTExpired, applied to the identity token's exp.
        if (expiration.time < 0) throw IllegalArgumentException("The JwtExptime must be a positive value.")

        val currentTime = Date()
        val isExpired = !currentTime.before(expiration)
        EvretroLog.Log("JWTUtilsisExpired-$expiration" + "currentTime" + currentTime)
        return isExpired
    }

    @Throws(UnsupportedEncodingException::class)
    private fun getJson(strEncoded: String): String {
        // URL-safe characters are mapped to the standard alphabet, so Base64.DEFAULT decodes a
        // segment in either alphabet, and the bytes are read as UTF-8 JSON text.
        val decodedBytes =
            Base64.decode(strEncoded.replace('-', '+').replace('_', '/'), Base64.DEFAULT)
        return String(decodedBytes, StandardCharsets.UTF_8)
    }

    private fun setDataJWTModel(jwtHeader: String, jwtHeaderBody: String) {

        EvretroLog.Log("JWT_DECODED Header&Body: $jwtHeader$jwtHeaderBody")
        val header = Gson().fromJson(
            jwtHeader,
            Header::class.java
        )
        val jwtModelHeader = Gson().fromJson(
            jwtHeaderBody,
            JWTResponse::class.java
        )
        EvretroLog.Log("JWT_DECODED expiration time :" + jwtModelHeader.exp)
        EvretroLog.Log("JWT_DECODED alg type :" + header.alg)
        //Convert time in long
        val jwtExpirationTime = jwtModelHeader.exp!!.toLong()
        val jwtIssuedTime = jwtModelHeader.iat!!.toLong()
        // This is a store named JWT_EXP_TIME, separate from JWT_PREF; exp goes in as seconds,
        // while the issued and expiry entries below are milliseconds.
        val preferences = EvretroSecurePreferences(JWT_EXP_TIME)
        val editor = preferences.edit()
        editor.putLong(JWT_EXP_TIME, jwtExpirationTime)
        editor.apply()
        val expiration = Date(jwtExpirationTime * 1000)
        val issuedTime = Date(jwtIssuedTime * 1000)
        // This is the token lifetime minus the 3-minute margin, and it is only logged: iat 1000
        // and exp 4600 give 3600000 − 180000 = 3420000 ms.
        val refreshTime = Date(jwtExpirationTime * 1000).time - Date(jwtIssuedTime * 1000).time - REFRESH_TOKEN_MILLISECONDS
        val currentTime = SimpleDateFormat("dd MMM yyyy hh:mm:ss zzz")
        EvretroLog.Log("1JWT expiration time: " + currentTime.format(expiration))
        EvretroLog.Log("1JWT issued time :" + currentTime.format(issuedTime))
        EvretroLog.Log("1JWT refresh time :$refreshTime")
        // These two entries are what getRefreshTime reads; both editor applies write to the same
        // store.
        editor.putLong(JWT_ISSUED_TIME, issuedTime.time)
        editor.putLong(JWT_EXPIRED_TIME, expiration.time)
        editor.apply()
    }

    val isExpired: Boolean
        get() {
            val jwtExpirationTime =
                EvretroSecurePreferences(JWT_EXP_TIME).getLong(JWT_EXP_TIME, 0L)
            // exp was stored in seconds, so it is scaled to milliseconds; with nothing stored, the
            // default 0 makes the token count as expired.
            val expiration = Date(jwtExpirationTime * 1000)
            if (expiration.time < 0) throw IllegalArgumentException("The JwtExptime must be a positive value.")
            val currentTime = Date()
            val isExpired = !currentTime.before(expiration)
            EvretroLog.Log("JWTUtilsisExpired-$expiration" + "currentTime" + currentTime)
            return isExpired
        }

    val isAboutToExpire: Boolean
        get() {
            val jwtExpirationTime =
                EvretroSecurePreferences(JWT_EXP_TIME).getLong(JWT_EXP_TIME, 0L)
            // The 300-second window moves the cutoff earlier: exp 4600 gives a cutoff of 4300000
            // ms. With nothing stored, 0 − 300000 is negative and the check below throws
            // IllegalArgumentException, so decoded must have run first.
            val expiration = Date((jwtExpirationTime * 1000) - (expireCheckTime * 1000))
            if (expiration.time < 0) throw IllegalArgumentException("The JwtExptime must be a positive value.")
            val currentTime = Date()
            val isAboutToExpire = !currentTime.before(expiration)
            EvretroLog.Log("JWTUtilsisAboutToExpire-$expiration" + "currentTime" + currentTime)
            return isAboutToExpire
        }

    val getRefreshTime: Long
        get() {
            val currentTime = SimpleDateFormat("dd MMM yyyy hh:mm:ss zzz")
            val sharedPreferences = EvretroSecurePreferences(JWT_EXP_TIME)
            val timeNow: Date = Date()

            //Convert time in long
            val issuedTime = sharedPreferences.getLong(JWT_ISSUED_TIME, REFRESH_TOKEN_MILLISECONDS)
            val expiredTime = sharedPreferences.getLong(JWT_EXPIRED_TIME, REFRESH_TOKEN_MILLISECONDS)
            // The issued time cancels out, leaving expiry − now − 180000: with expiry 10 minutes
            // away the result is 600000 − 180000 = 420000 ms. A result at or below zero means the
            // refresh point has passed; with nothing stored, the result equals minus the current
            // time.
            val refreshTime = expiredTime - issuedTime - (timeNow.time - issuedTime) - REFRESH_TOKEN_MILLISECONDS
            val expiredTimeDate = Date(expiredTime)
            val issuedTimeDate = Date(issuedTime)
            EvretroLog.Log("1JWT expiration time: " + currentTime.format(expiredTimeDate))
            EvretroLog.Log("1JWT issued time :" + currentTime.format(issuedTimeDate))
            EvretroLog.Log("1JWT refresh time :$refreshTime")
            return refreshTime
        }
}
