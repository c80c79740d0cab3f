/*
 * Body of the upsell bag check: the subtotal body of the bag's items and site, plus the session
 * token.
 */
package com.evretro.mobile.model.requestbody

import com.google.gson.annotations.SerializedName
import com.evretro.mobile.model.requests.order.SubtotalRequestBody
import com.evretro.mobile.presentation.model.bag.BagItem

class BagCheckRequestBody(bagItems: List<BagItem>?, siteNum: String?, token: String?) {

    @SerializedName("token")
    var token: String? = token

    @SerializedName("siteNum")
    var siteNum: String? = siteNum

    @SerializedName("order")
    var order: SubtotalRequestBody.Order = SubtotalRequestBody.Order(SubtotalRequestBody.LineItem.fromBagItems(bagItems))
}
