// Stand-in for the card-payment SDK (com.oppwa.mobile, not served): the payment provider; no card can be charged here, so every transaction and checkout request is declined on the main thread.
package com.oppwa.mobile.connect.provider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.oppwa.mobile.connect.exception.PaymentError;
import com.oppwa.mobile.connect.exception.PaymentException;

public class OppPaymentProvider {
    static final String DECLINED = "Transaction declined";

    private final Context context;
    /**
     * The mode is stored but selects nothing here; in the real SDK it chooses between the test and
     * live payment servers.
     */
    private final Connect.ProviderMode providerMode;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public OppPaymentProvider(Context context, Connect.ProviderMode providerMode) {
        this.context = context;
        this.providerMode = providerMode;
    }

    public void submitTransaction(Transaction transaction, ITransactionListener listener) throws PaymentException {
        decline(transaction, listener);
    }

    public void registerTransaction(Transaction transaction, ITransactionListener listener) throws PaymentException {
        decline(transaction, listener);
    }

    public void requestCheckoutInfo(String checkoutId, ITransactionListener listener) throws PaymentException {
        if (checkoutId == null || checkoutId.isEmpty()) {
            throw new PaymentException(new PaymentError("Checkout id is missing"));
        }
        mainHandler.post(() -> listener.paymentConfigRequestFailed(new PaymentError("Checkout " + checkoutId + " declined")));
    }

    private void decline(Transaction transaction, ITransactionListener listener) throws PaymentException {
        if (transaction == null || listener == null) {
            throw new PaymentException(new PaymentError("Transaction or listener is missing"));
        }
        mainHandler.post(() -> listener.transactionFailed(transaction, new PaymentError(DECLINED)));
    }
}
