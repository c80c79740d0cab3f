/*
 * The customer's loyalty progress: the points collected.
 */
package com.evretro.mobile.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * progressAmount is a boxed Integer, so it is null when the reply omits it and must be checked
 * before unboxing.
 */
public class CustomerLoyaltyProgressModel {

    @SerializedName("progressAmount")
    @Expose
    private Integer progressAmount;

    public Integer getProgressAmount() {
        return progressAmount;
    }

}
