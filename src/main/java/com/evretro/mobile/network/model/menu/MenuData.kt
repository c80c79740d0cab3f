/*
 * Holds a whole menu parsed from JSON and resolves the id references between its parts: a sub-menu
 * lists menu item ids, a menu item lists sales item ids, a sales item lists modifier group ids,
 * and a group lists modifier ids. Each get...For... helper walks one step of that chain, returning
 * the referenced objects in the order of the ids and dropping ids that match nothing. Sales items
 * are looked up through an id map that only setSalesItems fills, so it must run before sales item
 * lookups can find anything.
 */
package com.evretro.mobile.network.model.menu

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.evretro.mobile.presentation.model.menu.StyleCode
import java.io.Serializable

/**
 * Unknown JSON properties are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class MenuData : Serializable {
    var orderModes: List<ServiceOrderMode> = ArrayList()
    var styleCodes: List<ServiceStyleCode> = ArrayList()
    var subMenus: List<ServiceSubMenu> = ArrayList()
    var disclaimers: List<ServiceDisclaimer> = ArrayList()
    var salesGroups: List<ServiceSalesGroup>? = ArrayList()
    var comboConfig: List<ServiceComboConfig>? = ArrayList()

    private var mMenuItems: List<ServiceMenuItem>? = ArrayList()
    private var mMenus: List<ServiceMenu>? = ArrayList()
    private var mModifierActions: List<ServiceModifierAction>? = ArrayList()
    private var mModifierGroups: List<ServiceModifierGroup>? = ArrayList()
    private var mModifiers: List<ServiceModifier>? = ArrayList()
    private var mSalesItems: List<ServiceSalesItem> = ArrayList()
    /**
     * Index from salesItemId to sales item, filled by setSalesItems and read by
     * findSalesItemWithId.
     */
    var mServiceSalesItemIdMap: MutableMap<Int, ServiceSalesItem>? = HashMap()

    // Helper Methods

    fun getModifierActionsByStyleCode(styleCode: StyleCode?): List<Int?> {
        // Returns the modifier action ids of the first style code entry equal to the argument, or
        // a new empty list when none matches.
        for (serviceStyleCode in styleCodes) {
            if (styleCode == serviceStyleCode.styleCode) {
                return serviceStyleCode.modifierActionIds
            }
        }
        return ArrayList()
    }

    /**
     * Indexes all menu items by id on every call, then picks the sub-menu's ids in order; if two
     * menu items share an id the later one wins, and an id listed twice yields the item twice. For
     * ids [3, 9, 3] with only item 3 present, the result is [item3, item3].
     */
    fun getMenuItemsForSubMenu(serviceSubMenu: ServiceSubMenu?): List<ServiceMenuItem?> {
        val itemsForSubmenu: MutableList<ServiceMenuItem?> = ArrayList()
        val menuItemIds = serviceSubMenu?.menuItems
        if (menuItemIds != null && mMenuItems != null) {
            val mappedMenuItems: MutableMap<Int?, ServiceMenuItem> = HashMap()
            for (menuItem in mMenuItems!!) {
                mappedMenuItems[menuItem.menuItemId] = menuItem
            }
            for (menuItemId in menuItemIds) {
                if (mappedMenuItems.containsKey(menuItemId)) {
                    itemsForSubmenu.add(mappedMenuItems[menuItemId])
                }
            }
        }
        return itemsForSubmenu
    }

    /**
     * Resolves each id through the sales item map, so ids never passed to setSalesItems are
     * skipped; a null menu item or null id list gives an empty list.
     */
    fun getSalesItemsForMenuItem(serviceMenuItem: ServiceMenuItem?): List<ServiceSalesItem?> {
        val itemsForMenuItem: MutableList<ServiceSalesItem?> = ArrayList()
        val salesItemIds = serviceMenuItem?.salesItemIds
        if (salesItemIds != null) {
            for (id in salesItemIds) {
                val serviceSalesItem = findSalesItemWithId(id)
                if (serviceSalesItem != null) {
                    itemsForMenuItem.add(serviceSalesItem)
                }
            }
        }
        return itemsForMenuItem
    }

    /**
     * Each id is a linear search over mModifierGroups, so the cost grows with ids times groups;
     * unmatched ids are dropped.
     */
    fun getModifierGroupsForSalesItem(serviceSalesItem: ServiceSalesItem?): List<ServiceModifierGroup?> {
        val modifierGroupsForItem: MutableList<ServiceModifierGroup?> = ArrayList()
        val modifierGroupIds = serviceSalesItem?.modifierGroups
        if (modifierGroupIds != null) {
            for (id in modifierGroupIds) {
                val serviceModifierGroup = findModifierGroupWithId(id)
                if (serviceModifierGroup != null) {
                    modifierGroupsForItem.add(serviceModifierGroup)
                }
            }
        }
        return modifierGroupsForItem
    }

    /**
     * For each id every modifier is checked, so if the modifier list holds two entries with the
     * same id both are added; output follows the group's id order.
     */
    fun getModifiersForGroup(serviceModifierGroup: ServiceModifierGroup?): List<ServiceModifier> {
        val modifiersForGroup: MutableList<ServiceModifier> = ArrayList()
        val modifierIds = serviceModifierGroup?.modifiers
        if (modifierIds != null && mModifiers != null) {
            for (modifierId in modifierIds) {
                for (modifier in mModifiers!!) {
                    if (modifier.modifierId == modifierId) {
                        modifiersForGroup.add(modifier)
                    }
                }
            }
        }
        return modifiersForGroup
    }

    fun findSalesItemWithId(id: Int?): ServiceSalesItem? {
        if (mServiceSalesItemIdMap != null && id != null && mServiceSalesItemIdMap!!.containsKey(
                id
            )
        ) {
            return mServiceSalesItemIdMap!![id]
        }
        return null
    }

    fun findModifierGroupWithId(id: Int?): ServiceModifierGroup? {
        if (mModifierGroups != null) {
            for (modifierGroup in mModifierGroups!!) {
                if (id != null && modifierGroup.modifierGroupId == id) {
                    return modifierGroup
                }
            }
        }
        return null
    }

    fun findSalesGroupWithId(id: Long?): ServiceSalesGroup? {
        if (salesGroups != null) {
            for (salesGroup in salesGroups!!) {
                if (id != null && salesGroup.salesGroupId == id) {
                    return salesGroup
                }
            }
        }
        return null
    }

    fun findComboConfigWithId(id: Int?): ServiceComboConfig? {
        if (comboConfig != null && id != null) {
            for (serviceComboConfig in comboConfig!!) {
                if (id != null && serviceComboConfig.comboConfigId == id) {
                    return serviceComboConfig
                }
            }
        }
        return null
    }

    fun getModifierGroups(): List<ServiceModifierGroup>? {
        return mModifierGroups
    }

    /**
     * A null argument is ignored and the previous list is kept; the other list setters below
     * follow the same rule.
     */
    fun setModifierGroups(modifierGroups: List<ServiceModifierGroup>?) {
        if (modifierGroups != null) {
            mModifierGroups = modifierGroups
        }
    }

    fun getModifiers(): List<ServiceModifier>? {
        return mModifiers
    }

    fun setModifiers(modifiers: List<ServiceModifier>?) {
        if (modifiers != null) {
            mModifiers = modifiers
        }
    }

    fun getMenuItems(): List<ServiceMenuItem>? {
        return mMenuItems
    }

    fun setMenuItems(menuItems: List<ServiceMenuItem>?) {
        if (menuItems != null) {
            mMenuItems = menuItems
        }
    }

    fun getMenus(): List<ServiceMenu>? {
        return mMenus
    }

    fun setMenus(menus: List<ServiceMenu>?) {
        if (menus != null) {
            mMenus = menus
        }
    }

    fun getModifierActions(): List<ServiceModifierAction>? {
        return mModifierActions
    }

    fun setModifierActions(modifierActions: List<ServiceModifierAction>?) {
        if (modifierActions != null) {
            mModifierActions = modifierActions
        }
    }

    fun getSalesItems(): List<ServiceSalesItem> {
        return mSalesItems
    }

    fun setSalesItems(salesItems: List<ServiceSalesItem>) {
        // Replaces the list and adds each item to the id map without clearing it first, so ids
        // from an earlier call stay resolvable unless overwritten, and a later item with a
        // repeated id replaces the earlier one. Throws NullPointerException if
        // mServiceSalesItemIdMap was set to null.
        mSalesItems = salesItems
        for (serviceSalesItem in salesItems) {
            mServiceSalesItemIdMap!![serviceSalesItem.salesItemId] = serviceSalesItem
        }
    }

    companion object {
        /**
         * Fixed version id for Java serialization of this Serializable class.
         */
        const val serialVersionUID = 1L
    }
}
