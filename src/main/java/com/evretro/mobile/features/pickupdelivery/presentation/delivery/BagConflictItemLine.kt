/*
 * Formats one bag item as a display line made of a dash, a space and its displayName.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery

import com.evretro.mobile.presentation.model.bag.BagItem

private object BagConflictItemLine : (BagItem) -> CharSequence {
    override fun invoke(item: BagItem): CharSequence =
        "- ${item.displayName}"
}
