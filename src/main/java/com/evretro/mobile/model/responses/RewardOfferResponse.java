/*
 * Reply of the offer and reward items call: how the offer is redeemed and the items it
 * qualifies and rewards.
 */
package com.evretro.mobile.model.responses;

import com.evretro.mobile.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RewardOfferResponse extends BaseResponse {

    @SerializedName("redemptionType")
    @Expose
    private String redemptionType;

    @SerializedName("redemptionItems")
    @Expose
    private RedemptionItems redemptionItems;

    public String getRedemptionType() {
        return redemptionType;
    }

    public RedemptionItems getRedemptionItems() {
        return redemptionItems;
    }

}
