// Stand-in for the card-payment SDK (com.oppwa.mobile, not served): the transaction callback the app implements.
package com.oppwa.mobile.connect.provider;

import com.oppwa.mobile.connect.exception.PaymentError;
import com.oppwa.mobile.connect.payment.CheckoutInfo;

public interface ITransactionListener {
    void transactionCompleted(Transaction transaction);

    void transactionFailed(Transaction transaction, PaymentError error);

    default void paymentConfigRequestSucceeded(CheckoutInfo checkoutInfo) {
    }

    default void paymentConfigRequestFailed(PaymentError error) {
    }
}
