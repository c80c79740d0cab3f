/*
 * Used as a (MenuItem) -> Boolean predicate: it captures one bag item and reports true for any
 * menu item whose menuItemId equals that item's menuItemId.
 */
package com.evretro.mobile.presentation.handlers

import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.menu.MenuItem

/**
 * Matches a menu item to a bag item by menu item id.
 */
internal class BagItemMenuItemMatcher3(private val item: BagItem) : (MenuItem) -> Boolean {

    override fun invoke(ar: MenuItem): Boolean {
        return ar.menuItemId == item.menuItemId
    }
}
