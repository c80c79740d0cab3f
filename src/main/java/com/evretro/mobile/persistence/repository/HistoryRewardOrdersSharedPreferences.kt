/*
 * Caches reward history and transaction history as JSON strings in two separate private preference
 * files, so each can be read back later. Reward history is converted with Gson and transaction
 * history with Jackson. Each save and retrieve pair must use the same library. clear() empties
 * both files.
 */
package com.evretro.mobile.persistence.repository

import android.content.Context.MODE_PRIVATE
import android.text.TextUtils
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.gson.Gson
import com.evretro.mobile.EvretroApplication
import com.evretro.mobile.model.customer.TransactionHistory
import com.evretro.mobile.network.model.RewardHistoryResponse
import java.io.IOException

class HistoryRewardOrdersSharedPreferences : HistoryRewardOrdersRepository {
    companion object {
        private const val PREF_KEY_HISTORY_REWARD_OFFERS = "pref_history_reward_offers"
        private const val PREF_KEY_TRANSACTION_HISTORY = "pref_transaction_history"
        private const val KEY_OFFER_REWARD = "offer_reward"
        private const val KEY_TRANSACTION_HISTORY = "transaction_history"
    }

    @Throws(IOException::class)
    override fun retrieveRewardHistory(): RewardHistoryResponse? {
        val sharedPreferences =
                EvretroApplication.getInstance().getSharedPreferences(PREF_KEY_HISTORY_REWARD_OFFERS, MODE_PRIVATE)
        val jsonReward = sharedPreferences.getString(KEY_OFFER_REWARD, "")
        // An empty or missing entry returns null. A value saved from null is stored as the text
        // "null", which Gson reads back as null.
        return if (jsonReward?.isNotEmpty()!!) Gson().fromJson(
            jsonReward,
            RewardHistoryResponse::class.java
        ) else null
    }

    @Throws(IOException::class)
    override fun saveRewardHistory(rewardHistoryResponse: RewardHistoryResponse?) {
        val json = Gson().toJson(rewardHistoryResponse)
        val sharedPreferences =
                EvretroApplication.getInstance().getSharedPreferences(PREF_KEY_HISTORY_REWARD_OFFERS, MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString(KEY_OFFER_REWARD, json)
        editor.apply()
    }

    @Throws(IOException::class)
    override fun retrieveTransactionHistory(): List<TransactionHistory>? {
        val sharedPreferences =
                EvretroApplication.getInstance().getSharedPreferences(PREF_KEY_TRANSACTION_HISTORY, MODE_PRIVATE)
        val jsonTransactionHistory = sharedPreferences.getString(KEY_TRANSACTION_HISTORY, "")

        return if (!TextUtils.isEmpty(jsonTransactionHistory)) {
            // ACCEPT_SINGLE_VALUE_AS_ARRAY lets a single stored object come back as a list of one
            // element instead of failing.
            ObjectMapper().configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true).let {
                // The collection type is built explicitly because the List element type is erased
                // at runtime.
                it.readValue<List<TransactionHistory>>(
                    jsonTransactionHistory,
                    it.typeFactory.constructCollectionType(List::class.java, TransactionHistory::class.java)
                )
            }
        } else {
            null
        }
    }

    @Throws(IOException::class)
    override fun saveTransactionHistory(transactionHistoryList: List<TransactionHistory>?) {
        // A null list is written as the text "null". Being non-empty, it passes the empty check in
        // retrieveTransactionHistory and is read back as null.
        val json: String = ObjectMapper().writeValueAsString(transactionHistoryList)
        val sharedPreferences =
                EvretroApplication.getInstance().getSharedPreferences(PREF_KEY_TRANSACTION_HISTORY, MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString(KEY_TRANSACTION_HISTORY, json)
        editor.apply()
    }

    override fun clear() {
        // Removes every key in each file, not only the two keys this class writes.
        EvretroApplication.getInstance().getSharedPreferences(PREF_KEY_HISTORY_REWARD_OFFERS, MODE_PRIVATE).edit()
            .clear().apply()
        EvretroApplication.getInstance().getSharedPreferences(PREF_KEY_TRANSACTION_HISTORY, MODE_PRIVATE).edit().clear()
            .apply()
    }
}
