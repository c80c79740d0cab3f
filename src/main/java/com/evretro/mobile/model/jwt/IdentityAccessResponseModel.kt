/*
 * Holds a status, service messages, and the access and identity tokens of one response.
 */
package com.evretro.mobile.model.jwt

import java.util.ArrayList

data class IdentityAccessResponseModel(
        var serviceStatus: String,
        var serviceMessages: ArrayList<String>,
        var accessToken: String,
        var identityToken: String
)
