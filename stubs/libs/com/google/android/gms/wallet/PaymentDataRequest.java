// Stand-in for Google Pay (play-services-wallet, not served): a payment request held as its JSON.
package com.google.android.gms.wallet;

public final class PaymentDataRequest {
    private final String json;

    private PaymentDataRequest(String json) {
        this.json = json;
    }

    public static PaymentDataRequest fromJson(String json) {
        return json == null ? null : new PaymentDataRequest(json);
    }

    public String toJson() {
        return json;
    }
}
