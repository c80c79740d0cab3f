/*
 * Body of an offer claim: the scanned QR code or the typed offer code.
 */
package com.evretro.mobile.model.requests.customer;

import com.evretro.mobile.model.requests.BaseRequestBody;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Carries two alternative code fields beside the inherited credentials; nothing here stops both
 * from being set, so the caller decides which one to fill.
 */
public class ClaimOfferRequestBody extends BaseRequestBody {

    @SerializedName("qrCode")
    @Expose
    private String qrCode;

    /**
     * The typed counterpart of qrCode, sent under the key "offerCode".
     */
    @SerializedName("offerCode")
    @Expose
    private String offerCode;

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getOfferCode() {
        return offerCode;
    }

    public void setOfferCode(String offerCode) {
        this.offerCode = offerCode;
    }

}
