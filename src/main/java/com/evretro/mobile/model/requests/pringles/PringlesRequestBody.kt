/*
 * Body that checks a giveaway offer code for the signed-in customer.
 */
package com.evretro.mobile.model.requests.pringles

import com.google.gson.annotations.SerializedName
import com.evretro.mobile.model.requests.BaseRequestBody

class PringlesRequestBody : BaseRequestBody() {
    @SerializedName("offerCode")
    var offerCode: String? = null
}
