// Stand-in for the card-payment SDK (com.oppwa.mobile, not served): a billing address (post code).
package com.oppwa.mobile.connect.payment;

public class BillingAddress {
    private final String postCode;

    BillingAddress(String postCode) {
        this.postCode = postCode;
    }

    public String getPostCode() {
        return postCode;
    }

    public static class Builder {
        private String postCode;

        public Builder setPostCode(String postCode) {
            this.postCode = postCode;
            return this;
        }

        public BillingAddress build() {
            return new BillingAddress(postCode);
        }
    }
}
