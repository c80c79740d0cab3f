/*
 * Holds the pickup or delivery choice made before ordering, loads that location's menu, and works
 * out which bag items no longer fit a new menu. Callers first record the choice with
 * storePickupInfo or storeDeliveryInfo, which fill the public order fields, then call getSiteMenu,
 * whose result is posted to menuViewStateLiveData. changeOrderToPickup or changeOrderToDelivery
 * then copies those fields into the shopping bag, customer, remote config and recommendations, and
 * saves the menu last posted. findItemsWithConflict checks each bag item, and each combo
 * component, against the new menu items by menu item, sales item and modifier ids.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.core.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.evretro.mobile.component.appremoteconfig.RemoteConfig
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.core.recommendations.RecommendationsCore
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.core.util.viewstate.ViewState
import com.evretro.mobile.core.util.viewstate.postLoading
import com.evretro.mobile.features.pickupdelivery.domain.usecase.GetSiteMenuUseCase
import com.evretro.mobile.model.location.DeliveryAddress
import com.evretro.mobile.network.model.NetworkCallbackState
import com.evretro.mobile.persistence.manager.menu.MenuPersistence
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.menu.Menu
import com.evretro.mobile.presentation.model.menu.MenuItem
import com.evretro.mobile.presentation.model.menu.SalesItem
import com.evretro.mobile.presentation.model.ordermode.OrderMode
import com.evretro.mobile.presentation.util.SingleLiveDataEvent
import com.evretro.mobile.presentation.viewmodel.extensions.asLiveData

import javax.inject.Inject

class PickupDeliveryBagViewModel @Inject constructor(
    private val customerCore: CustomerCore,
    private val shoppingBagCore: ShoppingBagCore,
    private val getSiteMenuUseCase: GetSiteMenuUseCase,
    private val menuPersistence: MenuPersistence,
    private val recommendationsCore: RecommendationsCore
) : ViewModel() {

    /**
     * Shared mutable order state that the store functions write and getSiteMenu and
     * saveCommonOrderData read; any of it may still be null when read.
     */
    var orderMode: OrderMode? = null
    var evretroLocation: EvretroLocation? = null
    var deliveryAddress: DeliveryAddress? = null
    var menuType: Menu.MenuType? = null

    /**
     * Filled with postValue, so the menu callback can update it off the main thread; saveMenu
     * later reads its latest value.
     */
    private val _menuViewStateLiveData = SingleLiveDataEvent<ViewState<Menu>>()
    val menuViewStateLiveData: LiveData<ViewState<Menu>> = _menuViewStateLiveData.asLiveData()

    /** Delivery functions **/

    fun storeDeliveryInfo(address: DeliveryAddress, name: String) {
        deliveryAddress = address
        // "3" is the delivery order mode id
        orderMode = OrderMode("3", name)
        // Depends on evretroLocation already being set, since this function does not set it; a null
        // location or one not serving breakfast gives the lunch menu, and the pre-order lunch case
        // used for pickup is never chosen here.
        menuType =
            if (evretroLocation?.isServingBreakFastNow() == true)
                Menu.MenuType.BREAKFAST_MENU
            else Menu.MenuType.LUNCH_MENU
    }

    fun changeOrderToDelivery() {
        // Common data goes to the bag first, then the address and its type, each of which may be
        // null.
        saveCommonOrderData()
        shoppingBagCore.setDeliveryAddress(deliveryAddress)
        shoppingBagCore.setDeliveryAddressType(deliveryAddress?.addressType)
    }

    /** Retrieving Menu functions **/

    fun getSiteMenu() {
        // Without a location nothing is posted, not even loading, so observers see no change.
        val location = evretroLocation ?: return
        // Loading is posted before the request so the UI can show progress until the callback
        // replaces it with success or failure.
        _menuViewStateLiveData.postLoading()
        getSiteMenuUseCase(location) { menuCallback ->
            _menuViewStateLiveData.postValue(handleSiteMenuCallbackState(menuCallback))
        }
    }

    private fun handleSiteMenuCallbackState(callbackState: NetworkCallbackState<Menu>): ViewState<Menu> =
        when (callbackState) {
            is NetworkCallbackState.CompletionSuccess<Menu> -> {
                ViewState.success(callbackState.data)
            }
            is NetworkCallbackState.CompletionFailure -> {
                ViewState.failure<Menu>(callbackState.error)
            }
        }

    /**
     * Saves only when a location is set and the last posted state holds menu data; otherwise it
     * does nothing and reports nothing.
     */
    private fun saveMenu() {
        val location = evretroLocation
        val menu = _menuViewStateLiveData.value?.data
        if (location != null && menu != null) {
            menuPersistence.saveMenu(location, menu)
        }
    }

    /** Conflict functions **/

    fun findItemsWithConflict(newMenuItems: List<MenuItem>): List<BagItem> {
        // A null bag list counts as empty and null entries are dropped; for example, with bag
        // items A and B where only A's menuItemId is in newMenuItems, B is returned.
        val bagItems = (shoppingBagCore.items ?: listOf()).filterNotNull()
        return bagItems.filter { hasConflictOnItem(it, newMenuItems) }
    }

    private fun hasConflictOnItem(bagItem: BagItem, menuItems: List<MenuItem>): Boolean {
        // Find menuItem
        val menuItem: MenuItem? = menuItems.find { it.menuItemId == bagItem.menuItemId }
        // A bag item whose menu item is missing from the new menu is always a conflict.
        menuItem ?: run {
            EvretroLog.Log("BagConflict: ${bagItem.name} not found")
            return true
        }

        // Items with no child bag items are checked as singles; items with children are checked as
        // combos.
        return if (bagItem.bagItems.isNullOrEmpty()) {
            hasConflictOnSingleItem(bagItem, menuItem)
        } else {
            hasConflictOnComboItem(bagItem, menuItem)
        }
    }

    private fun hasConflictOnComboItem(bagItem: BagItem, menuItem: MenuItem): Boolean {
        EvretroLog.Log("BagConflict: ${bagItem.name} - IS COMBO")
        // Every component must resolve to a sales item and pass the modifier check; the first
        // failure returns true at once.
        bagItem.bagItems.forEach { comboItem ->
            // Find menuItem salesItem
            val menuSalesItem = findComboMenuItemSalesItem(comboItem, menuItem)
            menuSalesItem ?: run {
                EvretroLog.Log("BagConflict [conflict]: ${menuItem.name} - Could not find SalesItem")
                return true
            }
            EvretroLog.Log("BagConflict: ${comboItem.name} - SalesItem Found")

            // Check modifiers
            val conflict = hasConflictOnModifiers(comboItem, menuSalesItem)
            if (conflict) return conflict
        }
        return false
    }

    private fun findComboMenuItemSalesItem(bagItem: BagItem, menuItem: MenuItem): SalesItem? {
        // Sales items directly in the top-level sales groups
        val topLevelSalesItems = menuItem.salesGroups.filterNotNull().flatMap { it.salesItems }.filterNotNull()
        // Also searches sales items one group level deeper, since combo components can sit inside
        // nested sales groups.
        val nextLevelSalesItems = menuItem.salesGroups
            .filterNotNull()
            .flatMap { it.salesGroups }.filterNotNull().flatMap { it.salesItems }.filterNotNull().toMutableList()

        // Nested items come first, and toSet keeps first-occurrence order while dropping equal
        // duplicates, so a nested match is found before a top-level one.
        val allSalesItems = (nextLevelSalesItems + topLevelSalesItems).toSet().toMutableList()

        val iterator = allSalesItems.iterator()
        while (iterator.hasNext()) {
            val salesItem = iterator.next()
            // A match needs both the menu item id and the sales item id to equal the component's.
            if (salesItem.menuItemId == bagItem.menuItemId
                && salesItem.salesItemId == bagItem.salesItemId
            ) {
                return salesItem
            }
        }

        return null
    }

    private fun hasConflictOnSingleItem(
        bagItem: BagItem,
        menuItem: MenuItem
    ): Boolean {
        EvretroLog.Log("BagConflict: ${bagItem.name} - IS SINGLE")
        // Find salesItem
        val menuSalesItem = findSingleMenuItemSalesItem(bagItem, menuItem)
        menuSalesItem ?: run {
            EvretroLog.Log("BagConflict [conflict]: ${menuItem.name} - MenuSalesItems is NULL")
            return true
        }
        EvretroLog.Log("BagConflict: ${bagItem.name} - MenuSalesItems exists")

        // Check if ids match MenuSalesItem
        if (bagItem.menuItemId != menuSalesItem.menuItemId
            || bagItem.salesItemId != menuSalesItem.salesItemId
        ) {
            EvretroLog.Log(
                "BagConflict [conflict]: ${menuItem.name} - menuItemId and salesItemId do not " +
                    "match with menuItemSalesItem"
            )
            return true
        }
        EvretroLog.Log("BagConflict: ${bagItem.name} - MenuSalesItems has correct Ids")

        // Check modifiers
        return hasConflictOnModifiers(bagItem, menuSalesItem)
    }

    private fun findSingleMenuItemSalesItem(bagItem: BagItem, menuItem: MenuItem): SalesItem? {
        // Unlike the combo search, only the menu item's direct sales items are checked, not its
        // sales groups.
        menuItem.salesItems.filterNotNull()
            .forEach {
                if (it.menuItemId == bagItem.menuItemId && it.salesItemId == bagItem.salesItemId) {
                    return it
                }
            }
        return null
    }

    private fun hasConflictOnModifiers(bagItem: BagItem, menuSalesItem: SalesItem): Boolean {
        // Each bag modifier must match a menu modifier on both id and group id; a bag item with no
        // modifiers never conflicts, and menu modifiers absent from the bag are ignored.
        bagItem.modifiers.forEach { bagItemModifier ->
            val menuModifier = menuSalesItem.modifierGroups
                .filterNotNull()
                .flatMap { it.modifiers }
                .filterNotNull()
                .find {
                    it.salesItemModifierId == bagItemModifier.id
                        && it.modifyGroupId == bagItemModifier.groupId
                }

            menuModifier ?: run {
                EvretroLog.Log("BagConflict [conflict]: ${bagItem.name} - ModifierGroup NOT found")
                return true
            }
            EvretroLog.Log("BagConflict: ${bagItem.name} - Modifier [${bagItemModifier.name}] Found")
        }
        return false
    }

    /** Pickup functions **/

    fun storePickupInfo(orderMode: OrderMode, location: EvretroLocation) {
        // deliveryAddress is left as it is, but changeOrderToPickup never sends it to the bag.
        this.orderMode = orderMode
        this.evretroLocation = location
        this.menuType = getPickupMenuTypeFromLocation(location)
    }

    private fun getPickupMenuTypeFromLocation(evretroLocation: EvretroLocation): Menu.MenuType {
        // Checks run in order, so a location that is both in pre-lunch time and serving breakfast
        // gets the pre-order lunch menu.
        return when {
            evretroLocation.isPreLunchOrderTime() -> Menu.MenuType.PRE_ORDER_LUNCH_MENU
            evretroLocation.isServingBreakFastNow() -> Menu.MenuType.BREAKFAST_MENU
            else -> Menu.MenuType.LUNCH_MENU
        }
    }

    fun changeOrderToPickup() {
        saveCommonOrderData()
    }

    private fun saveCommonOrderData() {
        // Steps run in order: bag mode and menu type, current location, menu, site number key,
        // then recommendations; a null location passes null for both the location and the locale.
        shoppingBagCore.setOrderModeAndType(orderMode, menuType)
        customerCore.saveCurrentLocation(evretroLocation)
        saveMenu()
        RemoteConfig.changeSiteNumberKey(evretroLocation?.id)
        recommendationsCore.getRecommendationsDictionary(
            evretroLocation,
            evretroLocation?.let { LocaleUtil.getDefaultLocaleForLocation(it) },
            null
        )
    }
}
