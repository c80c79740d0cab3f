/*
 * Reply of the access-token renewal: a status, service messages and the new access token.
 */
package com.evretro.mobile.model.jwt

import java.util.ArrayList

data class AccessTokenResponseModel(
        var serviceStatus: String?,
        var accessToken: String?,
        var serviceMessages: ArrayList<String>? = null
)
