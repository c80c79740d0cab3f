// Stand-in for the card-payment SDK (com.oppwa.mobile, not served): a checked payment failure carrying its error.
package com.oppwa.mobile.connect.exception;

public class PaymentException extends Exception {
    private final PaymentError error;

    public PaymentException(PaymentError error) {
        super(error == null ? null : error.getErrorMessage());
        this.error = error;
    }

    public PaymentError getError() {
        return error;
    }
}
