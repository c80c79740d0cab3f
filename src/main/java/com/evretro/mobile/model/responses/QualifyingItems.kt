/*
 * Models a qualifying-items response that Gson parses.
 */
package com.evretro.mobile.model.responses

import com.google.gson.annotations.SerializedName

/**
 * Gson reads the JSON key items into itemSets, a nullable list of offer item lists.
 */
data class QualifyingItems(
    val type: String,
    @SerializedName("items") val itemSets: ArrayList<ArrayList<OfferMenuItem>>?
)
