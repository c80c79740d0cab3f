/*
 * Body of a single-use number request, optionally tied to an offer.
 */
package com.evretro.mobile.model.requests.payment;

import com.evretro.mobile.model.requests.BaseRequestBody;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Both fields are strings that stay null until set; like the donation body, this body sends the
 * passcode together with the request.
 */
public class SunRequestBody extends BaseRequestBody {

    @SerializedName("passcode")
    @Expose
    private String passcode;

    @SerializedName("offerId")
    @Expose
    private String offerId;

    public String getPasscode() {
        return passcode;
    }

    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

}
