/*
 * Body of a giveaway code redemption.
 */
package com.evretro.mobile.model.requests.customer;

import com.evretro.mobile.model.requests.BaseRequestBody;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Adds one field to the inherited token and deviceId; redemptionCode stays null until its setter
 * runs, and any string is accepted without checks.
 */
public class RedeemFPOCodeRequestBody extends BaseRequestBody {

    @SerializedName("redemptionCode")
    @Expose
    private String redemptionCode;

    public String getRedemptionCode() {
        return redemptionCode;
    }

    public void setRedemptionCode(String redemptionCode) {
        this.redemptionCode = redemptionCode;
    }

}
