/*
 * Keeps the cached offer list and the scan-to-win offer and reward the user picked, as Gson JSON
 * in one private preference file, so they are read back after the screen or the app restarts.
 * clear(false) drops the cached offer list only; clear(true) also forgets the scanned items.
 */
package com.evretro.mobile.persistence.repository

import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import android.text.TextUtils
import com.evretro.mobile.EvretroApplication
import com.evretro.mobile.presentation.model.Offer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class OfferSharedPreferences {
    companion object {
        private const val PREF_KEY_OFFERS = "pref_offers"
        private const val KEY_OFFER_LIST = "offer_list"
        private const val KEY_OFFER_SCAN_ITEM = "offer_scan_item"
        private const val KEY_REWARD_SCAN_ITEM = "reward_scan_item"
    }

    private fun preferences(): SharedPreferences =
        EvretroApplication.getInstance().getSharedPreferences(PREF_KEY_OFFERS, MODE_PRIVATE)

    private fun readOffer(key: String): Offer? {
        val json = preferences().getString(key, "")
        return if (TextUtils.isEmpty(json)) null else Gson().fromJson(json, Offer::class.java)
    }

    private fun writeOffer(key: String, offer: Offer?) {
        val editor = preferences().edit()
        if (offer == null) editor.remove(key) else editor.putString(key, Gson().toJson(offer))
        editor.apply()
    }

    val offerScanItem: Offer?
        get() = readOffer(KEY_OFFER_SCAN_ITEM)

    val rewardScanItem: Offer?
        get() = readOffer(KEY_REWARD_SCAN_ITEM)

    fun saveOfferScanItem(offer: Offer?) = writeOffer(KEY_OFFER_SCAN_ITEM, offer)

    fun saveRewardScanItem(reward: Offer?) = writeOffer(KEY_REWARD_SCAN_ITEM, reward)

    fun getAllOffers(): List<Offer>? {
        val json = preferences().getString(KEY_OFFER_LIST, "")
        return if (TextUtils.isEmpty(json)) null
        else Gson().fromJson<List<Offer>>(json, object : TypeToken<List<Offer>>() {}.type)
    }

    fun saveOffers(offers: List<Offer>?) {
        preferences().edit().putString(KEY_OFFER_LIST, Gson().toJson(offers)).apply()
    }

    fun clear(clearScanItems: Boolean) {
        val editor = preferences().edit().remove(KEY_OFFER_LIST)
        if (clearScanItems) {
            editor.remove(KEY_OFFER_SCAN_ITEM).remove(KEY_REWARD_SCAN_ITEM)
        }
        editor.apply()
    }
}
