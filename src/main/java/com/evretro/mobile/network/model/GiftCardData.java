/*
 * The gift card accounts a balance check found, each with its balance.
 */
package com.evretro.mobile.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson reads the accountList key into GiftCardAccount entries, each holding a payment number and a
 * boxed amount.
 */
public class GiftCardData {

    /**
     * Starts as an empty list, so a reply without this key still gives a list to iterate.
     */
    @SerializedName("accountList")
    @Expose
    private List<GiftCardAccount> accountList = new ArrayList<>();

    public List<GiftCardAccount> getAccountList() {
        return accountList;
    }

    public static class GiftCardAccount {

        @SerializedName("paymentNumber")
        @Expose
        private String paymentNumber;

        /**
         * A boxed Float, so a missing amount reads as null rather than 0.
         */
        @SerializedName("amount")
        @Expose
        private Float amount;

        public String getPaymentNumber() {
            return paymentNumber;
        }

        public Float getAmount() {
            return amount;
        }
    }
}
