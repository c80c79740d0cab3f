/*
 * Reply of the order check-in call.
 */
package com.evretro.mobile.model.responses;

import com.evretro.mobile.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * orderId is a primitive long, so it reads 0 when the reply leaves it out.
 */
public class CheckInResponse extends BaseResponse {

    @SerializedName("orderId")
    @Expose
    private long orderId;

    public CheckInResponse() {
    }

    /**
     * Builds a reply locally from service messages only, leaving orderId at 0.
     */
    public CheckInResponse(List<String> serviceMessages) {
        setServiceMessages(serviceMessages);
    }

    public long getOrderId() {
        return orderId;
    }

}
