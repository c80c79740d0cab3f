/*
 * Pairs a sales item id with its price increment, held as a Double.
 */
package com.evretro.mobile.model.responses

data class OfferSalesItemDetail(
    val priceIncrement: Double,
    val salesItemId: Int
)
