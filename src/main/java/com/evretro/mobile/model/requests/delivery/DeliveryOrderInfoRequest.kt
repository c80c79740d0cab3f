/*
 * Body that attaches delivery details to an order: the session, the order id and the details.
 */
package com.evretro.mobile.model.requests.delivery

import com.google.gson.annotations.SerializedName
import com.evretro.mobile.presentation.model.bag.DeliveryDetails

class DeliveryOrderInfoRequest {
    @SerializedName("token")
    var authToken: String? = null

    @SerializedName("deviceId")
    var deviceId: String? = null

    @SerializedName("orderId")
    var orderId: Long = 0L

    @SerializedName("deliveryDetails")
    var deliveryDetails: DeliveryDetails? = null
}
