/*
 * The claims of an access or identity JWT that the app reads: expiry and issue time, in seconds.
 */
package com.evretro.mobile.model.jwt

data class AccessTokenBody(
        var exp: Long = 0L,
        var iat: Long = 0L
)
