/*
 * A payment method saved on the customer's account: its type name, last four digits, masked
 * number and, for wallet payments, the digital payment type.
 * asSavedCard turns it into the app's SavedCard.
 */
package com.evretro.mobile.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.evretro.mobile.presentation.model.SavedCard;

import java.io.Serializable;

/**
 * The class carries annotations for both Jackson and Gson. Jackson maps it through its getters and
 * setters and skips unknown keys, while Gson uses the SerializedName keys, which here match the
 * field names. Getters and setters expose all four fields, but asSavedCard carries only two of
 * them across.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SavedCardData implements Serializable {

    /**
     * A fixed serial version keeps copies written with java.io serialization readable for as long
     * as the fields stay compatible.
     */
    static final long serialVersionUID = 1L;

    @SerializedName("methodName")
    @Expose
    private String methodName;

    @SerializedName("lastFourDigits")
    @Expose
    private String lastFourDigits;

    @SerializedName("maskedAccountNumber")
    @Expose
    private String maskedAccountNumber;

    @SerializedName("digitalPaymentType")
    @Expose
    private String digitalPaymentType;

    public String getMaskedAccountNumber() {
        return maskedAccountNumber;
    }

    public void setMaskedAccountNumber(String maskedAccountNumber) {
        this.maskedAccountNumber = maskedAccountNumber;
    }

    public String getDigitalPaymentType() {
        return digitalPaymentType;
    }

    public void setDigitalPaymentType(String digitalPaymentType) {
        this.digitalPaymentType = digitalPaymentType;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getLastFourDigits() {
        return lastFourDigits;
    }

    public void setLastFourDigits(String lastFourDigits) {
        this.lastFourDigits = lastFourDigits;
    }

    /**
     * Builds a fresh SavedCard from methodName and lastFourDigits only. The masked number and the
     * digital payment type are not passed on, so code that needs them must read this object
     * instead.
     */
    public SavedCard asSavedCard() {
        SavedCard card = new SavedCard();
        card.setMethodName(methodName);
        card.setLastFourDigits(lastFourDigits);
        return card;
    }
}
