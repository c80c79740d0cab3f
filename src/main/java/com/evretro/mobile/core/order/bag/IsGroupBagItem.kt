/*
 * Predicate that is true when a bag item is marked as a group.
 */
package com.evretro.mobile.core.order.bag

import com.evretro.mobile.presentation.model.bag.BagItem

object IsGroupBagItem : (BagItem) -> Boolean {
    override fun invoke(bagItem: BagItem): Boolean {
        return bagItem.isGroup
    }
}
