/*
 * Body of the gift card calls: the card number and its security code.
 */
package com.evretro.mobile.model.requests.payment;

import com.evretro.mobile.model.requests.BaseRequestBody;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Shared by the gift card calls; the number and the code are strings, so leading zeros are kept
 * exactly as entered.
 */
public class GiftCardRequestBody extends BaseRequestBody {

    @SerializedName("paymentNumber")
    @Expose
    private String paymentNumber;

    /**
     * The security code sent with the card number under "paymentSecurityCode"; it stays null until
     * set.
     */
    @SerializedName("paymentSecurityCode")
    @Expose
    private String paymentSecurityCode;

    public String getPaymentNumber() {
        return paymentNumber;
    }

    public void setPaymentNumber(String paymentNumber) {
        this.paymentNumber = paymentNumber;
    }

    public String getPaymentSecurityCode() {
        return paymentSecurityCode;
    }

    public void setPaymentSecurityCode(String paymentSecurityCode) {
        this.paymentSecurityCode = paymentSecurityCode;
    }

}
