/*
 * Carries the result of claiming an offer: status, service messages, title and images, with
 * imageUrl empty unless given.
 */
package com.evretro.mobile.model.requests.customer

import java.util.ArrayList

data class ClaimOfferResponse(
        val serviceStatus: String,
        val serviceMessages: ArrayList<String>,
        val title: String,
        val image: String,
        val msgCtrImage: String,
        val imageUrl: String = "")
