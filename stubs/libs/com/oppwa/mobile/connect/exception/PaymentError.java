// Stand-in for the card-payment SDK (com.oppwa.mobile, not served): a payment error and its message.
package com.oppwa.mobile.connect.exception;

public class PaymentError {
    private final String errorMessage;

    public PaymentError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
