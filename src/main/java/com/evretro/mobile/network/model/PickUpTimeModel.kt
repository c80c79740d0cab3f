/*
 * Reply of the pickup time call: whether the order is taken as soon as possible, and the time
 * scheduled for it.
 */
package com.evretro.mobile.network.model

import com.google.gson.annotations.SerializedName
import com.evretro.mobile.model.BaseResponse

class PickUpTimeModel : BaseResponse() {
    @SerializedName("asapRequest")
    var asapRequest: Boolean = false

    @SerializedName("scheduledTime")
    var scheduledTime: String? = null
}
