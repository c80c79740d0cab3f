/*
 * The claims of the proof-of-work JWT that the app reads: expiry and issue time, in seconds.
 */
package com.evretro.mobile.model.jwt

data class JWTResponse(
        var exp: Long? = null,
        var iat: Long? = null
)
