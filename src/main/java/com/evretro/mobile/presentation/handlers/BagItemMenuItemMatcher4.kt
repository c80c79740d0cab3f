/*
 * Used as a (MenuItem) -> Boolean predicate that tests menu items against the menuItemId of the
 * bag item captured at construction; a match uses Kotlin value equality.
 */
package com.evretro.mobile.presentation.handlers

import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.menu.MenuItem

/**
 * Matches a menu item to a bag item by menu item id.
 */
internal class BagItemMenuItemMatcher4(private val item: BagItem) : (MenuItem) -> Boolean {

    override fun invoke(ar: MenuItem): Boolean {
        return ar.menuItemId == item.menuItemId
    }
}
