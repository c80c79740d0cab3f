/*
 * Body of a donation paid from the digital account.
 */
package com.evretro.mobile.model.requests.payment;

import com.evretro.mobile.model.requests.BaseRequestBody;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Pays from the digital account, so the passcode travels together with the amount.
 */
public class DtfaDonationRequestBody extends BaseRequestBody {

    /**
     * A string, unlike the int reloadAmount of AddFundToDigitalAccountRequestBody, so the caller
     * chooses how the amount is formatted.
     */
    @SerializedName("amount")
    @Expose
    private String amount;

    @SerializedName("passcode")
    @Expose
    private String passcode;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPasscode() {
        return passcode;
    }

    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }

}
