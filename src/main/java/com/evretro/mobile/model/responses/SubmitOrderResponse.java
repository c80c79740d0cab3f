/*
 * Reply of the order submit call: the submitted order.
 */
package com.evretro.mobile.model.responses;

import com.evretro.mobile.model.BaseResponse;
import com.evretro.mobile.model.order.SubmitOrder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubmitOrderResponse extends BaseResponse {

    @SerializedName("order")
    @Expose
    private SubmitOrder order;

    public SubmitOrder getOrder() {
        return order;
    }

}
