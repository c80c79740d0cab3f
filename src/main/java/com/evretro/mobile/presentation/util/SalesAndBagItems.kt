/*
 * Pairs an optional sales item with an optional bag item as one value.
 */
package com.evretro.mobile.presentation.util

import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.menu.SalesItem

data class SalesAndBagItems(val salesItem: SalesItem?, val bagItem: BagItem?)
