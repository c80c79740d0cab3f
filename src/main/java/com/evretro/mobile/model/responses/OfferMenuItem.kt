/*
 * Models one offer menu item from a response, carrying its combo and price identifiers plus
 * optional sales groups of selectable items.
 */
package com.evretro.mobile.model.responses

/**
 * Only salesItemIds is a var, so it alone can be reassigned after parsing, and salesGroups may be
 * null.
 */
data class OfferMenuItem(
    val baseImageName: String,
    val description: String,
    val displayName: String,
    val name: String,
    val calorieRange: String,
    val comboConfigId: Int,
    val comboNumber: Int,
    val comboMenuItemId: Int,
    val defaultItemId: Int,
    val menuItemId: Int,
    val metaDescription: String,
    val price: Float,
    val priceRange: String,
    val productGroupId: String,
    val promoId: Int,
    var salesItemIds: List<Int>,
    val titleTag: String,
    val salesGroups: List<OfferSalesGroup>?
)
