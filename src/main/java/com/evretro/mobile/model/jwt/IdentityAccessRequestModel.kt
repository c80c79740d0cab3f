/*
 * Body of the identity-token request: the device and the customer's session token.
 */
package com.evretro.mobile.model.jwt

data class IdentityAccessRequestModel(
        var deviceId: String?,
        var authToken: String?
)
