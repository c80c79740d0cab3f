/*
 * Reply of a home campaign call: its status and the campaigns to show.
 */
package com.evretro.mobile.model.responses

import com.google.gson.annotations.SerializedName
import com.evretro.mobile.model.BaseResponse
import com.evretro.mobile.network.model.CampaignData

class CampaignResponse : BaseResponse() {
    @SerializedName("campaigns")
    var campaigns: List<CampaignData>? = null
}
