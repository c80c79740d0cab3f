/*
 * Body of a delivery estimate: the address to deliver to.
 */
package com.evretro.mobile.model.requests;

import com.evretro.mobile.model.location.DeliveryAddress;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliveryEstimateRequestBody extends BaseRequestBody {

    /**
     * Left null until setDeliveryAddress is called, and Gson sends it next to the inherited token
     * and deviceId in one flat JSON object.
     */
    @SerializedName("deliveryAddress")
    @Expose
    private DeliveryAddress deliveryAddress;

    public DeliveryAddress getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(DeliveryAddress deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }
}
