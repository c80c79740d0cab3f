/*
 * The items an offer rewards, as sets of menu items to choose from.
 */
package com.evretro.mobile.model.responses

import com.google.gson.annotations.SerializedName

data class RewardItems(
    val type: String,
    @SerializedName("items") val itemSets: ArrayList<ArrayList<OfferMenuItem>>?
)
