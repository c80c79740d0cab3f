/*
 * Reconciles the bag manager's menu type with a freshly fetched menu. Each bag item is checked
 * against the sub-menu items of the manager's current type, breakfast or lunch. The first item not
 * found there decides the outcome: the manager may switch to the other type, depending on whether
 * that item appears on the other menu and whether the location serves breakfast now. The resulting
 * type is logged and the scan stops, so later items are never checked.
 */
package com.evretro.mobile.core.order.bag

import com.evretro.mobile.core.menu.menu.MenuCore
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.menu.Menu
import com.evretro.mobile.presentation.model.menu.MenuItem

class DayPartCheckCallback(private val manager: ShoppingBagManager, private val bagItems: List<BagItem>, private val location: EvretroLocation) : MenuCore.MenuFetchCallback {

    override fun onCompletionSuccess(response: Menu?) {

        val isBreakfast = manager.orderMenuType === Menu.MenuType.BREAKFAST_MENU
        val currentMenuItems: List<MenuItem>

        if (isBreakfast) {
            currentMenuItems = response!!.allBreakFastSubMenuItems
        } else {
            currentMenuItems = response!!.allLunchSubMenuItems
        }

        // the first bag item missing from the current menu decides the menu type
        for (bagItem in bagItems) {
            // Items are matched by menuItemId alone, and an item found on the current menu leaves
            // the type unchanged.
            if (currentMenuItems.any { menuItem -> menuItem.menuItemId == bagItem.menuItemId }) {
                continue
            }

            if (isBreakfast) {

                //if breakfast is being offered right now, then keep them on the right menu
                //if not, switch them to lunch
                if (response.allLunchSubMenuItems.any { menuItem -> menuItem.menuItemId == bagItem.menuItemId } && !location.isServingBreakFastNow) {
                    // Example: on breakfast, an item found on lunch at a location not serving
                    // breakfast switches the type to lunch; if breakfast is being served, the type
                    // stays.
                    manager.orderMenuType = Menu.MenuType.LUNCH_MENU
                }
            } else {

                //if breakfast is being offered right now, then switch them to breakfast
                //if not, keep them on the lunch menu
                if (response.allBreakFastSubMenuItems.any { menuItem -> menuItem.menuItemId == bagItem.menuItemId } && location.isServingBreakFastNow) {
                    manager.orderMenuType = Menu.MenuType.BREAKFAST_MENU
                }
            }

            EvretroLog.Log(manager.orderMenuType!!.name)
            break
        }

    }

    override fun onCompletionFailure(failureMessage: String?) {

    }
}
