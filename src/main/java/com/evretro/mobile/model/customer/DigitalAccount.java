/*
 * Reply of the digital account balance call: the balance and its currency.
 */
package com.evretro.mobile.model.customer;

import com.evretro.mobile.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DigitalAccount extends BaseResponse {

    @SerializedName("balance")
    @Expose
    private float balance;

    @SerializedName("currency")
    @Expose
    private String currency;

    public float getBalance() {
        return balance;
    }

    public String getCurrency() {
        return currency;
    }

}
