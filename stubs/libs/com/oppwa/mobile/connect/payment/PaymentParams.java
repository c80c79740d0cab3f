// Stand-in for the card-payment SDK (com.oppwa.mobile, not served): the payment parameters of one checkout.
package com.oppwa.mobile.connect.payment;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentParams implements Parcelable {
    private final String checkoutId;
    private String shopperResultUrl;
    private BillingAddress billingAddress;
    private boolean tokenizationEnabled;

    public PaymentParams(String checkoutId) {
        this.checkoutId = checkoutId;
    }

    protected PaymentParams(Parcel in) {
        checkoutId = in.readString();
        shopperResultUrl = in.readString();
        String postCode = in.readString();
        billingAddress = postCode == null ? null : new BillingAddress.Builder().setPostCode(postCode).build();
        tokenizationEnabled = in.readInt() != 0;
    }

    public String getCheckoutId() {
        return checkoutId;
    }

    public String getShopperResultUrl() {
        return shopperResultUrl;
    }

    public void setShopperResultUrl(String shopperResultUrl) {
        this.shopperResultUrl = shopperResultUrl;
    }

    public BillingAddress getBillingAddress() {
        return billingAddress;
    }

    public void setBillingAddress(BillingAddress billingAddress) {
        this.billingAddress = billingAddress;
    }

    /** Asks for the card to be stored for later payments (no card is stored here, since every transaction is declined). */
    public void setTokenizationEnabled(boolean tokenizationEnabled) {
        this.tokenizationEnabled = tokenizationEnabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(checkoutId);
        dest.writeString(shopperResultUrl);
        dest.writeString(billingAddress == null ? null : billingAddress.getPostCode());
        dest.writeInt(tokenizationEnabled ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaymentParams> CREATOR = new Creator<PaymentParams>() {
        @Override
        public PaymentParams createFromParcel(Parcel in) {
            return new PaymentParams(in);
        }

        @Override
        public PaymentParams[] newArray(int size) {
            return new PaymentParams[size];
        }
    };
}
