/*
 * Rolls a parent bag item's unit, extended and total prices up from the sums over its child bag
 * items, overwriting the parent's own values.
 */
package com.evretro.mobile.core.order.bag

import com.evretro.mobile.presentation.model.bag.BagItem

object SumBagItemPrices : (BagItem) -> Unit {
    override fun invoke(bagItem: BagItem) {
        var unitPrice = 0f
        var extendedPrice = 0f
        var totalPrice = 0f
        var containsSodium = false
        bagItem.bagItems.forEach {
            unitPrice += it.unitPrice
            extendedPrice += it.extendedPrice
            totalPrice += it.totalPrice
            // The sodium flag becomes true if any child shows it; with no children, every total
            // becomes zero and the flag false.
            containsSodium = containsSodium.or(it.shouldShowSodiumDisclaimer)
        }
        bagItem.unitPrice = unitPrice
        bagItem.extendedPrice = extendedPrice
        bagItem.totalPrice = totalPrice
        bagItem.shouldShowSodiumDisclaimer = containsSodium
    }
}
