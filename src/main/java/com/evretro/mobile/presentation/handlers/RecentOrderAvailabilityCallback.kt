/*
 * Checks the menu fetched for a location to decide which favorite meals or recent orders can be
 * reordered, then hands the result to the home fragment handler. The constructor flag picks the
 * branch. Favorites are checked, pruned in place in handler.favoriteMeals and pushed with the
 * orders to the recent-orders tile. Orders are checked, given display names from the menu and an
 * order-mode label, then reported through checkRecentOrdersPresent. Both branches change objects
 * the handler owns, reading its lists at the moment the fetch completes.
 */
package com.evretro.mobile.presentation.handlers

import com.evretro.mobile.R
import com.evretro.mobile.core.menu.menu.MenuCore
import com.evretro.mobile.presentation.model.FavoriteMeal
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.menu.Menu

import java9.util.stream.StreamSupport

class RecentOrderAvailabilityCallback(
    private val fromFav: Boolean,
    private val handler: HomeFragmentEventHandler,
    private val location: EvretroLocation,
) : MenuCore.MenuFetchCallback {
    override fun onCompletionSuccess(response: Menu?) {
        if (fromFav) {
            // A meal can be added to the bag if any of its items is on the current menu.
            for (meal in handler.favoriteMeals) {
                // Stays false unless some item passes both checks; the loop breaks on the first
                // item that does, so one qualifying item makes the whole meal available.
                var available = false
                for (bagItem in meal.items) {
                    val foundInMenu = StreamSupport.stream(response?.allMenuItems)
                        .filter { bagItem.menuItemId == it.menuItemId }
                        .findAny()
                        .isPresent()

                    // An item must first be somewhere on the menu and then on a sub-menu for the
                    // current daypart. Outside breakfast only the lunch sub-menu counts; during
                    // breakfast either sub-menu does. For example, an item found on the menu but
                    // only in the breakfast sub-menu fails outside breakfast.
                    if (foundInMenu) {
                        if (!location.isServingBreakFastNow) {
                            available = StreamSupport.stream(response?.allLunchSubMenuItems)
                                .filter { bagItem.menuItemId == it.menuItemId }
                                .findAny().isPresent()
                        } else {
                            available = (StreamSupport.stream(response?.allBreakFastSubMenuItems)
                                .filter { bagItem.menuItemId == it.menuItemId }
                                .findAny().isPresent()
                                    || StreamSupport.stream(response?.allLunchSubMenuItems)
                                .filter { bagItem.menuItemId == it.menuItemId }
                                .findAny().isPresent())
                        }
                        if (available) break
                    }
                }
                // Meals with no qualifying item get false here and are dropped in the next loop.
                meal.showAddToBagButton = available
            }
            // Keep only favorite meals that can be added to the bag, dropping items without a name.
            val favoriteList: MutableList<FavoriteMeal> = ArrayList()
            for (meal in handler.favoriteMeals) {
                if (meal.showAddToBagButton) {
                    // Remove invalid name items:
                    val filteredItems: MutableList<BagItem> = ArrayList()
                    for (item in meal.items) {
                        if (!item.name.isNullOrEmpty()) {
                            filteredItems.add(item)
                        }
                    }

                    // Nameless items are removed only when the first item is not a group; group
                    // meals keep all their items. Reading index 0 needs the meal to hold at least
                    // one item.
                    if(!meal.items[0].isGroup) {
                        meal.items = filteredItems
                    }
                    favoriteList.add(meal)
                }
            }
            // The list is cleared and refilled rather than replaced, so anything holding the same
            // list object sees the filtered favorites.
            handler.favoriteMeals.clear()
            handler.favoriteMeals.addAll(favoriteList)

            handler.handler?.setRecentOrdersTileData(
                handler.orders, handler.favoriteMeals
            )
        } else {
            // Applies the same availability rule as for favorites to each order's line items.
            for (orderResponse in handler.orders) {
                var available = false
                for (lineItem in orderResponse.lineItems) {
                    val foundInMenu = StreamSupport.stream(response?.allMenuItems)
                        .filter { lineItem.menuItemId == it.menuItemId }
                        .findAny()
                        .isPresent()
                    if (foundInMenu) {
                        if (!location.isServingBreakFastNow) {
                            available = StreamSupport.stream(response?.allLunchSubMenuItems)
                                .filter { lineItem.menuItemId == it.menuItemId }
                                .findAny().isPresent()
                        } else {
                            available = (StreamSupport.stream(response?.allBreakFastSubMenuItems)
                                .filter { lineItem.menuItemId == it.menuItemId }
                                .findAny().isPresent()
                                    || StreamSupport.stream(
                                response?.allLunchSubMenuItems
                            )
                                .filter { lineItem.menuItemId == it.menuItemId }
                                .findAny().isPresent())
                        }
                        if (available) break
                    }
                }
                orderResponse.showAddToBagButton = available

                for (lineItem in orderResponse.lineItems) {
                    try {
                        // The name comes from the menu entry matching both the sales item id and
                        // the menu item id. A null result, from no match or no menu, sets the name
                        // to null; only a thrown exception keeps the old name.
                        lineItem.name = response?.findSalesItemWithSalesItemIdAndMenuItemId(
                            lineItem.salesItemId,
                            lineItem.menuItemId
                        )?.displayName
                    } catch (e: Exception) {
                        // leave the name unchanged
                    }
                }

                // Maps the numeric order mode id to a localized label, e.g. id 2 becomes the
                // carryout string. Other ids and a null id keep the existing name.
                when (orderResponse.orderMode.id?.toInt()) {
                    2 -> orderResponse.orderMode.name = handler.context?.getString(R.string.carryout)
                    1 -> orderResponse.orderMode.name = handler.context?.getString(R.string.dine_in_header)
                    0 -> orderResponse.orderMode.name = handler.context?.getString(R.string.drive_thru_header)
                    4 -> orderResponse.orderMode.name = handler.context?.getString(R.string.curbside_header)
                    3 -> orderResponse.orderMode.name = handler.context?.getString(R.string.delivery)
                    else -> {}
                }
            }
            // False is passed here and true in onCompletionFailure, the only difference between
            // the two calls.
            handler.checkRecentOrdersPresent(false)
        }
    }

    /**
     * On failure no availability is computed: favorites go to the tile as they are, and orders are
     * reported with true.
     */
    override fun onCompletionFailure(failureMessage: String?) {
        if (fromFav) {
            handler.handler?.setRecentOrdersTileData(handler.orders, handler.favoriteMeals)
        } else {
            handler.checkRecentOrdersPresent(true)
        }
    }
}
