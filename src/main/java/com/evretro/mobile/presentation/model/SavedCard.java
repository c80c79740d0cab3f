package com.evretro.mobile.presentation.model;

import java.io.Serializable;

/**
 * A payment card saved on the customer's account, as the screens show it: the card type name and
 * the last four digits of its number.
 */
public class SavedCard implements Serializable {
    static final long serialVersionUID = 1L;

    private String methodName;
    private String lastFourDigits;

    public SavedCard() {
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
}
