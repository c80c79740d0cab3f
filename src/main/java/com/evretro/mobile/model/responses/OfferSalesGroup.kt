/*
 * Models one sales group inside an offer item, with item limits, its sales item and group ids, and
 * optional per-item price details.
 */
package com.evretro.mobile.model.responses

data class OfferSalesGroup(
    val description: String,
    val displayName: String,
    val name: String,
    val defaultSalesItemId: Int,
    val maximumItems: Int,
    val minimumItems: Int,
    val salesGroupId: Long,
    val salesItemIds: List<Int>,
    val salesGroupIds: List<Long>,
    val salesItemDetails: List<OfferSalesItemDetail>?
)
