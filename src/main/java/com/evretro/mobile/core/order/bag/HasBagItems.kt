/*
 * Predicate that is true only when a bag item has a non-null, non-empty child list.
 */
package com.evretro.mobile.core.order.bag

import com.evretro.mobile.presentation.model.bag.BagItem

object HasBagItems : (BagItem) -> Boolean {
    override fun invoke(bagItem: BagItem): Boolean {
        return bagItem.bagItems != null && bagItem.bagItems.isNotEmpty()
    }
}
