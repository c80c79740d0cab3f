/*
 * Used as a (MenuItem) -> Boolean predicate: it tests menu items against the menuItemId of one
 * captured recent-order line item, so it can search a menu for that item.
 */
package com.evretro.mobile.presentation.handlers

import com.evretro.mobile.network.model.OrderData
import com.evretro.mobile.presentation.model.menu.MenuItem

/**
 * Matches a menu item to a recent order line item by menu item id.
 */
internal class RecentLineItemMenuItemMatcher(private val item: OrderData.RecentLineItem) : (MenuItem) -> Boolean {

    override fun invoke(ar: MenuItem): Boolean {
        return ar.menuItemId == item.menuItemId
    }
}
