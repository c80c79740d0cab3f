/*
 * Used as a (MenuItem) -> Boolean predicate: it returns true when a menu item's id equals that of
 * the bag item captured at construction, using Kotlin ==.
 */
package com.evretro.mobile.presentation.handlers

import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.menu.MenuItem

/**
 * Matches a menu item to a bag item by menu item id.
 */
internal class BagItemMenuItemMatcher1(private val item: BagItem) : (MenuItem) -> Boolean {

    override fun invoke(ar: MenuItem): Boolean {
        return ar.menuItemId == item.menuItemId
    }
}
