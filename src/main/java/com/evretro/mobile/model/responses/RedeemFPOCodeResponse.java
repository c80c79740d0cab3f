/*
 * Reply of a giveaway code redemption: the offer it unlocked.
 */
package com.evretro.mobile.model.responses;

import com.evretro.mobile.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RedeemFPOCodeResponse extends BaseResponse {

    @SerializedName("offerId")
    @Expose
    private String offerId;

    public String getOfferId() {
        return offerId;
    }

}
