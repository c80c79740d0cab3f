/*
 * Reply of the pickup time call: the check-in times the restaurant still offers today (as text)
 * and whether an as-soon-as-possible pickup is offered.
 */
package com.evretro.mobile.network.model

import com.google.gson.annotations.SerializedName
import com.evretro.mobile.model.BaseResponse

class PickUpTimeModel : BaseResponse() {
    @SerializedName("availableCheckInTimes")
    var availableCheckInTimes: ArrayList<String> = ArrayList()

    @SerializedName("asapAvailable")
    var asapAvailable: Boolean = false
}
