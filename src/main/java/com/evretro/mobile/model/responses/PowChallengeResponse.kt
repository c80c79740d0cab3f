/*
 * A proof-of-work challenge from the server: the algorithm and its difficulty settings, the
 * server's signature over the challenge, the time it was issued, its timeout and the Base64 salt.
 */
package com.evretro.mobile.model.responses

import com.google.gson.annotations.SerializedName

class PowChallengeResponse {
    @SerializedName("algorithmId")
    var algorithmId: Long? = null

    @SerializedName("clientDeviceId")
    var clientDeviceId: String? = null

    @SerializedName("derivedLength")
    var derivedLength: Long? = null

    @SerializedName("inversionLength")
    var inversionLength: Long? = null

    @SerializedName("iterationDifficulty")
    var iterationDifficulty: Long? = null

    @SerializedName("memoryDifficulty")
    var memoryDifficulty: Long? = null

    @SerializedName("parallelismDifficulty")
    var parallelismDifficulty: Long? = null

    @SerializedName("serverSignature")
    var serverSignature: String? = null

    @SerializedName("serverSigningKey")
    var serverSigningKey: String? = null

    @SerializedName("serverTime")
    var serverTime: Long? = null

    @SerializedName("timeout")
    var timeout: Long? = null

    @SerializedName("salt")
    var salt: String? = null
}
