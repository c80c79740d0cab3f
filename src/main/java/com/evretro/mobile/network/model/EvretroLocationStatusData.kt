/*
 * Reply of the location status call: the state of each order mode at the site, keyed by the
 * order mode's plain name.
 */
package com.evretro.mobile.network.model

import com.google.gson.annotations.SerializedName
import com.evretro.mobile.model.BaseResponse

class EvretroLocationStatusData : BaseResponse() {
    @SerializedName("orderModes")
    var orderModes: HashMap<String, OrderModeStatus> = HashMap()
}
