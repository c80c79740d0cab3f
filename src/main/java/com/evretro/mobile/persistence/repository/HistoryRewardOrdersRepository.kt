/*
 * Where the reward history and the transaction history are cached.
 */
package com.evretro.mobile.persistence.repository

import com.evretro.mobile.model.customer.TransactionHistory
import com.evretro.mobile.network.model.RewardHistoryResponse

/**
 * Every getter and setter uses a nullable type, so callers must handle a null history and may
 * store null; clear() is the only member that takes no value.
 */
interface HistoryRewardOrdersRepository {
    fun retrieveRewardHistory(): RewardHistoryResponse?

    fun saveRewardHistory(rewardHistoryResponse: RewardHistoryResponse?)

    fun retrieveTransactionHistory(): List<TransactionHistory>?

    fun saveTransactionHistory(transactionHistoryList: List<TransactionHistory>?)

    fun clear()
}
