/*
 * Body of a digital account reload: the amount and the payment type.
 */
package com.evretro.mobile.model.requests.payment;

import com.evretro.mobile.model.requests.BaseRequestBody;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The reload amount is an int while paymentType is text; both go out beside the inherited
 * credentials.
 */
public class AddFundToDigitalAccountRequestBody extends BaseRequestBody {

    /**
     * Being an int, it holds only whole numbers, so the caller converts any amount before setting
     * it; it reads 0 if never set.
     */
    @SerializedName("reloadAmount")
    @Expose
    private int reloadAmount;

    @SerializedName("paymentType")
    @Expose
    private String paymentType;

    public int getReloadAmount() {
        return reloadAmount;
    }

    public void setReloadAmount(int reloadAmount) {
        this.reloadAmount = reloadAmount;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

}
