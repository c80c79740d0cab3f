/*
 * Body that answers a proof-of-work challenge: the challenge as received, the solution found (or
 * null), the time the solver took and whether it succeeded.
 */
package com.evretro.mobile.model.requests.pow

import com.google.gson.annotations.SerializedName
import com.evretro.mobile.model.responses.PowChallengeResponse

class PowVerifyChallengeRequestBody {
    @SerializedName("challenge")
    var challenge: PowChallengeResponse? = null

    @SerializedName("solution")
    var solution: Long? = null

    @SerializedName("calculationTime")
    var calculationTime: Long? = null

    @SerializedName("success")
    var success: Boolean = false
}
