/*
 * Reply of the transaction history call: one page of entries.
 */
package com.evretro.mobile.model.customer;

import com.evretro.mobile.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class TransactionsHistoryListWrapper extends BaseResponse {

    @SerializedName("transactionList")
    @Expose
    private List<TransactionHistory> transactionList;

    public List<TransactionHistory> getTransactionList() {
        return transactionList;
    }

}
