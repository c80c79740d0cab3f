/*
 * Reply of the loyalty QR code call: the code image as Base64.
 */
package com.evretro.mobile.model.responses;

import com.evretro.mobile.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoyaltyQRCodeResponse extends BaseResponse {

    @SerializedName("qrCode")
    @Expose
    private String qrCode;

    public String getQrCode() {
        return qrCode;
    }

}
