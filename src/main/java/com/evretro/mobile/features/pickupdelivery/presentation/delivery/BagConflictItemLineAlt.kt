/*
 * Builds the same dash-prefixed line as BagConflictItemLine: a dash, a space, then the item's
 * displayName.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery

import com.evretro.mobile.presentation.model.bag.BagItem

private object BagConflictItemLineAlt : (BagItem) -> CharSequence {
    override fun invoke(item: BagItem): CharSequence =
        "- ${item.displayName}"
}
