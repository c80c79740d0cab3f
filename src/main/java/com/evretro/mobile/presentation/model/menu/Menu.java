/*
 * Aggregates a parsed menu: sub-menus (all, visible, breakfast, lunch), menu items with an id
 * index and a combo/non-combo split, order modes, modifier actions, sales groups, disclaimers,
 * combo configs, a campaign, and raw service sales items with a product-to-category map.
 * fromMenuData hands the raw MenuData to MenuParserUtil, which builds the instance. Several
 * setters derive cached lists when they store a value (visible sub-menus, breakfast and lunch item
 * lists), so later edits to the source lists are not reflected. Most lookups scan non-combo items
 * before all items and return the first match.
 */
package com.evretro.mobile.presentation.model.menu;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonManagedReference;
import com.evretro.mobile.network.model.menu.MenuData;
import com.evretro.mobile.network.model.menu.ServiceOrderMode;
import com.evretro.mobile.network.model.menu.ServiceSalesGroup;
import com.evretro.mobile.network.model.menu.ServiceSalesItem;
import com.evretro.mobile.presentation.model.Campaign;
import com.evretro.mobile.presentation.model.CampaignType;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.ordermode.OrderMode;
import com.evretro.mobile.presentation.util.MenuParserUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java9.util.Sets;

/**
 * Jackson skips unknown JSON properties when mapping into this class.
 */
@JsonIgnoreProperties(ignoreUnknown = true)

public class Menu implements Serializable {

    public static final String US_NATIONAL_SITE_ID = "0";
    public static final String CA_NATIONAL_SITE_ID = "99000";
    /**
     * Unmodifiable set of the two site ids above, built with Sets.of.
     */
    public static final Set<String> NATIONAL_SITE_IDS = Sets.of(US_NATIONAL_SITE_ID, CA_NATIONAL_SITE_ID);

    static final long serialVersionUID = 1L;
    private EvretroLocation mLocation;

    /**
     * Jackson treats this as the parent side of a managed/back reference pair, which lets children
     * refer back to their parent without serialization cycles.
     */
    @JsonManagedReference
    private List<SubMenu> mSubMenus = new ArrayList<>();
    private List<SubMenu> mBreakfastSubMenu = new ArrayList<>();
    private List<SubMenu> mLunchSubMenu = new ArrayList<>();

    private List<OrderMode> mOrderModes = new ArrayList<>();
    private Map<Integer, ModifierAction> mModifierActions = new HashMap<>();

    private Map<Long, SalesGroup> mSalesGroups = new HashMap<>();

    private List<MenuItem> mAllMenuItems = new ArrayList<>();
    private List<MenuItem> allBreakFastMenuItems = new ArrayList<>();
    private List<MenuItem> allLunchFastMenuItems = new ArrayList<>();

    private Map<Integer, MenuItem> mMenuItemIdMap = new HashMap<>();
    private List<MenuItem> mNonComboMenuItems = new ArrayList<>();
    private List<MenuItem> mCombosMenuItem  = new ArrayList<>();

    private MenuData mMenuData;
    /**
     * Stays null until setSubMenus runs, so getVisibleSubMenus and getSubMenus(MenuType) can
     * return null before then.
     */
    private List<SubMenu> mVisibleSubMenus = null;

    private List<Disclaimer> mDisclaimers;
    private List<ComboConfig> mComboConfigs;

    private Campaign mMenuCampaign;

    /**
     * Both maps are filled only by setAllServiceSalesItems, which clears them first.
     */
    private Map<Integer, ServiceSalesItem> mAllServiceSalesItems = new HashMap<>();
    private Map<String, String> mAllServiceSalesItemsProductCategories = new HashMap<>();

    public EvretroLocation getLocation() {
        return mLocation;
    }

    public void setLocation(EvretroLocation location) {
        this.mLocation = location;
    }

    public List<SubMenu> getSubMenus() {
        return mSubMenus;
    }

    public List<SubMenu> getVisibleSubMenus() {
        return mVisibleSubMenus;
    }

    /**
     * Rebuilds the visible list on every call, keeping order and filtering with isVisible. For
     * example, [A visible, B hidden, C visible] gives [A, C].
     */
    public void setSubMenus(List<SubMenu> toSet) {
        this.mSubMenus = toSet;

        mVisibleSubMenus = new ArrayList<>();
        for (SubMenu subMenu : mSubMenus) {
            if (subMenu.isVisible()) {
                mVisibleSubMenus.add(subMenu);
            }
        }
    }

    public List<MenuItem> getAllBreakFastSubMenuItems() {
        return allBreakFastMenuItems;
    }

    public List<MenuItem> getAllLunchSubMenuItems() {
        return allLunchFastMenuItems;
    }

    /**
     * Appends rather than replaces, so calling this twice duplicates the order modes.
     */
    public void setOrderModes(List<ServiceOrderMode> orderModes) {
        for (ServiceOrderMode orderMode : orderModes) {
            mOrderModes.add(new OrderMode(orderMode.getId(), orderMode.getName()));
        }
    }

    public List<OrderMode> getOrderModes() {
        return mOrderModes;
    }

    public static Menu fromMenuData(MenuData menuData) {
        MenuParserUtil menuParserUtil = new MenuParserUtil(menuData);
        return menuParserUtil.parse();
    }

    public ModifierAction getActionWithId(int id) {
        return mModifierActions.get(id);
    }

    public void setModifierActions(Map<Integer, ModifierAction> modifierActions) {
        this.mModifierActions = modifierActions;
    }

    /**
     * Replaces the item list but starts the id map and the combo and non-combo lists empty. Items
     * already in the given list are therefore neither indexed nor split; only addMenuItem fills
     * those structures. Call this before adding items.
     */
    public void setAllMenuItems(List<MenuItem> list) {
        mAllMenuItems = list;
        mMenuItemIdMap = new HashMap<>();
        mNonComboMenuItems = new ArrayList<>();
        mCombosMenuItem = new ArrayList<>();
    }

    public void addMenuItem(MenuItem menuItem) {
        // Duplicate ids are ignored, so the first item with a given id wins and the list and map
        // stay in step.
        if (mMenuItemIdMap.containsKey(menuItem.getMenuItemId())) {
            return;
        }

        mAllMenuItems.add(menuItem);
        mMenuItemIdMap.put(menuItem.getMenuItemId(), menuItem);
        // An item with at least one sales group counts as a combo; null or empty groups make it
        // non-combo. Every added item lands in exactly one of the two lists.
        if (menuItem.getSalesGroups() != null && !menuItem.getSalesGroups().isEmpty()) {
            mCombosMenuItem.add(menuItem);
        } else if (menuItem.getSalesGroups() == null || menuItem.getSalesGroups().isEmpty()) {
            mNonComboMenuItems.add(menuItem);
        }
    }

    public List<MenuItem> getAllMenuItems() {
        return mAllMenuItems;
    }

    private List<MenuItem> getAllNonComboMenuItems() {
        return mNonComboMenuItems;
    }

    private List<MenuItem> getOnlyComboMenuItems() {
        return mCombosMenuItem;
    }

    public MenuItem findMenuItemWithId(int menuItemId) {
        if (mMenuItemIdMap != null && mMenuItemIdMap.containsKey(menuItemId)) {
            return mMenuItemIdMap.get(menuItemId);
        }
        return null;
    }

    /**
     * Selects which sub-menu list getSubMenus(MenuType) returns.
     */
    public enum MenuType {
        ALL_MENU,
        BREAKFAST_MENU,
        LUNCH_MENU,
        PRE_ORDER_LUNCH_MENU
    }

    public Campaign getMenuCampaign() {
        return mMenuCampaign;
    }

    public void setMenuCampaign(Campaign mMenuCampaign) {
        this.mMenuCampaign = mMenuCampaign;
    }

    /**
     * Searches only combo items and returns the stored instance directly, without the
     * SalesItem.toSalesItem step that findSalesItemWithId applies. Returns null when nothing
     * matches.
     */
    public SalesItem findComboSalesItemWithId(int salesItemId) {
        SalesItem salesItem = null;
        for (MenuItem menuItem : getOnlyComboMenuItems()) {
            for (SalesItem item : menuItem.getSalesItems()) {
                if (item.getSalesItemId() == salesItemId) {
                    salesItem = item;
                    break;
                }
            }
            if (salesItem != null) {
                break;
            }
        }
        return salesItem;
    }

    public void setAllServiceSalesItems(List<ServiceSalesItem> serviceSalesItems) {
        // Clearing first makes each call a full replacement; null entries are skipped.
        mAllServiceSalesItems.clear();
        mAllServiceSalesItemsProductCategories.clear();

        for (ServiceSalesItem serviceSalesItem: serviceSalesItems) {
            if (serviceSalesItem == null) {
                continue;
            }
            addToAllServiceSalesItems(serviceSalesItem);
            addToAllServiceSalesItemsProductCategories(serviceSalesItem);
        }
    }

    private void addToAllServiceSalesItems(ServiceSalesItem serviceSalesItem) {
        if (serviceSalesItem == null) {
            return;
        }
        // A later item with the same sales item id overwrites the earlier one.
        mAllServiceSalesItems.put(serviceSalesItem.getSalesItemId(), serviceSalesItem);
    }

    private void addToAllServiceSalesItemsProductCategories(ServiceSalesItem serviceSalesItem) {
        if (serviceSalesItem == null) {
            return;
        }

        String categoryName = serviceSalesItem.getCategoryName();
        String productId = serviceSalesItem.getProductId();
        if (categoryName == null || categoryName.isEmpty()) {
            return;
        }
        if (productId == null || productId.isEmpty()) {
            return;
        }
        // Unlike the id map, the first category seen for a product id is kept. For example,
        // P1/Drinks then P1/Sides leaves P1 mapped to Drinks. Items missing either value are
        // skipped.
        if (!mAllServiceSalesItemsProductCategories.containsKey(productId)) {
            mAllServiceSalesItemsProductCategories.put(productId, categoryName);
        }
    }

    /**
     * Looks in non-combo items first, so when an id appears in both a standalone item and a combo,
     * the non-combo entry wins. Only if nothing is found does it scan all items, combos included.
     * Any match is returned through SalesItem.toSalesItem.
     */
    public SalesItem findSalesItemWithId(int salesItemId) {
        SalesItem salesItem = null;
        for (MenuItem menuItem : getAllNonComboMenuItems()) {
            for (SalesItem item : menuItem.getSalesItems()) {
                if (item.getSalesItemId() == salesItemId) {
                    salesItem = SalesItem.toSalesItem(item);
                    break;
                }
            }
            if (salesItem != null) {
                break;
            }
        }
        if (salesItem == null) {
            for (MenuItem menuItem : getAllMenuItems()) {
                for (SalesItem item : menuItem.getSalesItems()) {
                    if (item.getSalesItemId() == salesItemId) {
                        salesItem = SalesItem.toSalesItem(item);
                        break;
                    }
                }
                if (salesItem != null) {
                    break;
                }
            }
        }
        return salesItem;
    }

    /**
     * Uses the same two-pass order as findSalesItemWithId, but both ids must match and the stored
     * instance is returned directly.
     */
    public SalesItem findSalesItemWithSalesItemIdAndMenuItemId(int salesItemId, int menuItemId) {
        SalesItem salesItem = null;
        for (MenuItem menuItem : getAllNonComboMenuItems()) {
            for (SalesItem item : menuItem.getSalesItems()) {
                if (item.getSalesItemId() == salesItemId && item.getMenuItemId() == menuItemId) {
                    salesItem = item;
                    break;
                }
            }
            if (salesItem != null) {
                break;
            }
        }

        if (salesItem == null) {
            for (MenuItem menuItem : getAllMenuItems()) {
                for (SalesItem item : menuItem.getSalesItems()) {
                    if (item.getSalesItemId() == salesItemId && item.getMenuItemId() == menuItemId) {
                        salesItem = item;
                        break;
                    }
                }
                if (salesItem != null) {
                    break;
                }
            }
        }

        return salesItem;
    }

    public SalesItem findSalesItemWithProductId(String productId) {
        SalesItem salesItem = null;
        for (MenuItem menuItem : getAllNonComboMenuItems()) {
            for (SalesItem item : menuItem.getSalesItems()) {
                // Items with a null or empty product id never match, so a null or empty argument
                // always yields null.
                if (!TextUtils.isEmpty(item.getProductId()) && item.getProductId().equals(productId)) {
                    salesItem = SalesItem.toSalesItem(item);
                    break;
                }
            }
            if (salesItem != null) {
                break;
            }
        }
        if (salesItem == null) {
            for (MenuItem menuItem : getAllMenuItems()) {
                for (SalesItem item : menuItem.getSalesItems()) {
                    if (!TextUtils.isEmpty(item.getProductId()) && item.getProductId().equals(productId)) {
                        salesItem = SalesItem.toSalesItem(item);
                        break;
                    }
                }
                if (salesItem != null) {
                    break;
                }
            }
        }
        return salesItem;
    }

    public Map<Long, SalesGroup> getSalesGroups() {
        return mSalesGroups;
    }

    /**
     * Adds to the existing map keyed by group id: a repeated id keeps the last group, and entries
     * from earlier calls remain.
     */
    public void setSalesGroups(List<ServiceSalesGroup> salesGroups) {
        for (ServiceSalesGroup serviceSalesGroup : salesGroups) {
            mSalesGroups.put(serviceSalesGroup.getSalesGroupId(), new SalesGroup(serviceSalesGroup));
        }
    }

    /**
     * Keeps input order. An id with no group adds null to the result instead of being skipped.
     */
    public List<SalesGroup> getSalesGroupsForIds(List<Long> salesGroupIds) {
        List<SalesGroup> salesGroups = new ArrayList<>();

        for (Long salesGroupId : salesGroupIds) {
            salesGroups.add(mSalesGroups.get(salesGroupId));
        }

        return salesGroups;
    }

    public List<Disclaimer> getDisclaimers() {
        return mDisclaimers;
    }

    public void setDisclaimers(List<Disclaimer> mDisclaimersList) {
        this.mDisclaimers = mDisclaimersList;
    }

    public Disclaimer getDisclaimerForCode(String disclaimerCode) {
        // setDisclaimers must have been given a non-null list first. Codes compare
        // case-insensitively and the first match wins.
        for (Disclaimer disclaimer : mDisclaimers) {
            if (disclaimer.getDisclaimerCode().equalsIgnoreCase(disclaimerCode)) {
                return disclaimer;
            }
        }
        return null;
    }

    public List<ComboConfig> getAllComboConfigs() {
        return mComboConfigs;
    }

    public ComboConfig getComboConfigForID(int comboConfigID) {
        // Unlike getDisclaimerForCode, this tolerates combo configs that were never set.
        if (mComboConfigs == null) {
            return null;
        }

        for (ComboConfig comboConfig : mComboConfigs) {
            if (comboConfig.getComboConfigID() == comboConfigID) {
                return comboConfig;
            }
        }
        return null;
    }

    public void setComboConfigs(List<ComboConfig> mComboConfigs) {
        this.mComboConfigs = mComboConfigs;
    }

    public Map<Integer, ServiceSalesItem> getAllServiceSalesItems() {
        return mAllServiceSalesItems;
    }

    public Map<String, String> getAllServiceSalesItemsProductCategories() {
        return mAllServiceSalesItemsProductCategories;
    }

    /**
     * Reads the map built by setAllServiceSalesItems; a null or unknown product id gives null.
     */
    public String findSalesItemCategoryWithSalesItemProductId(String salesItemProductId) {
        if (salesItemProductId != null) {
            return mAllServiceSalesItemsProductCategories.get(salesItemProductId);
        }
        return null;
    }

    /**
     * A product campaign is valid when findSalesItemWithProductId finds its product. A
     * product-group campaign is valid when any sub-menu, or else any item inside a sub-menu, has
     * the same group id. Other types, or a missing id for the type, give false.
     */
    public boolean isNationalCampaignValidForMenu(Campaign campaign) {
        if (campaign == null || campaign.getType() == null) {
            return false;
        }
        if (campaign.getType() == CampaignType.PRODUCT && campaign.getProductId() != null) {
            SalesItem salesItem = findSalesItemWithProductId(campaign.getProductId());

            if (salesItem != null) {
                return true;
            }
        } else if (campaign.getType() == CampaignType.PRODUCT_GROUP && campaign.getProductGroupId() != null) {
            // Searches every sub-menu, not only the visible ones.
            for (SubMenu subMenu : getSubMenus()) {
                if (subMenu.getProductGroupId() != null && subMenu.getProductGroupId().contentEquals(campaign.getProductGroupId())) {
                    return true;
                }
            }

            for (SubMenu subMenu:getSubMenus()) {
                for (MenuItem menuItem : subMenu.getMenuItems()) {
                    if (menuItem.getProductGroupId() != null && menuItem.getProductGroupId().contentEquals(campaign.getProductGroupId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public List<SubMenu> getBreakfastSubMenu() {
        return mBreakfastSubMenu;
    }

    /**
     * Flattens the breakfast sub-menus' items into one list in sub-menu order. The list object is
     * reused and cleared on each call, so references to it see the new contents.
     */
    public void setBreakfastSubMenu(List<SubMenu> mBreakfastSubMenu) {
        this.mBreakfastSubMenu = mBreakfastSubMenu;

        allBreakFastMenuItems.clear();
        for (SubMenu subMenu : mBreakfastSubMenu) {
            allBreakFastMenuItems.addAll(subMenu.getMenuItems());
        }

    }

    public List<SubMenu> getLunchSubMenu() {
        return mLunchSubMenu;
    }

    public void setLunchSubMenu(List<SubMenu> mLunchSubMenu) {
        this.mLunchSubMenu = mLunchSubMenu;

        // Same flattening for lunch: the reused list is cleared, then refilled in sub-menu order.
        allLunchFastMenuItems.clear();
        for (SubMenu subMenu : mLunchSubMenu) {
            allLunchFastMenuItems.addAll(subMenu.getMenuItems());
        }
    }

    public MenuData getMenuData() {
        return mMenuData;
    }

    public void setMenuData(MenuData menuData) {
        this.mMenuData = menuData;
    }

    /**
     * Null and ALL_MENU both give the visible sub-menus, which may be null before setSubMenus.
     * Both lunch types share the lunch list.
     */
    public List<SubMenu> getSubMenus(MenuType menuType) {
        if (menuType == null) {
            return getVisibleSubMenus();
        }

        List<SubMenu> subMenuToSet;
        switch (menuType) {
            case ALL_MENU:
                subMenuToSet = getVisibleSubMenus();
                break;
            case BREAKFAST_MENU:
                subMenuToSet = getBreakfastSubMenu();
                break;
            case LUNCH_MENU:
                subMenuToSet = getLunchSubMenu();
                break;
            case PRE_ORDER_LUNCH_MENU:
                subMenuToSet = getLunchSubMenu();
                break;
            default:
                subMenuToSet = getVisibleSubMenus();
                break;
        }

        return subMenuToSet;
    }

}
