// Stand-in for the card-payment SDK (com.oppwa.mobile, not served): a transaction around its payment parameters; it travels in Intents, so it is Parcelable.
package com.oppwa.mobile.connect.provider;

import android.os.Parcel;
import android.os.Parcelable;

import com.oppwa.mobile.connect.exception.PaymentError;
import com.oppwa.mobile.connect.exception.PaymentException;
import com.oppwa.mobile.connect.payment.PaymentParams;

public class Transaction implements Parcelable {
    private final PaymentParams paymentParams;

    public Transaction(PaymentParams paymentParams) throws PaymentException {
        if (paymentParams == null) {
            throw new PaymentException(new PaymentError("Payment parameters are missing"));
        }
        this.paymentParams = paymentParams;
    }

    protected Transaction(Parcel in) {
        paymentParams = in.readParcelable(PaymentParams.class.getClassLoader());
    }

    public PaymentParams getPaymentParams() {
        return paymentParams;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(paymentParams, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel in) {
            return new Transaction(in);
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };
}
