/*
 * The header of a JWT: its signing algorithm and type.
 */
package com.evretro.mobile.model.jwt

data class Header(
        var alg: String? = null,
        var typ: String? = null
)
