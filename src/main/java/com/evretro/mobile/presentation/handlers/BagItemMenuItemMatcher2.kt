/*
 * Used as a (MenuItem) -> Boolean predicate, for example in a search: it compares each menu item's
 * id with the id of the bag item captured at construction, using ==.
 */
package com.evretro.mobile.presentation.handlers

import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.menu.MenuItem

/**
 * Matches a menu item to a bag item by menu item id.
 */
internal class BagItemMenuItemMatcher2(private val item: BagItem) : (MenuItem) -> Boolean {

    override fun invoke(ar: MenuItem): Boolean {
        return ar.menuItemId == item.menuItemId
    }
}
