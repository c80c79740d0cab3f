/*
 * Turns the network menu payload held in MenuData into the presentation Menu model, or into a list
 * of offer MenuItems. Both entry points run the same fixed sequence: build a fresh Menu with combo
 * configs, build the modifier action map, then copy or convert disclaimers, order modes, sales
 * items, menu items and sales groups. parse() then builds the sub menus, and parseOfferMenu()
 * converts the caller's offer items instead. Menu items are built from sales items, which are
 * built from modifier groups and modifiers, so the later steps read lookups (disclaimers, actions,
 * combo configs, parsed items) stored on mMenu by the earlier ones.
 */
package com.evretro.mobile.presentation.util;

import com.evretro.mobile.network.model.menu.MenuData;
import com.evretro.mobile.network.model.menu.ServiceComboConfig;
import com.evretro.mobile.network.model.menu.ServiceComboGroup;
import com.evretro.mobile.network.model.menu.ServiceComboSize;
import com.evretro.mobile.network.model.menu.ServiceDisclaimer;
import com.evretro.mobile.network.model.menu.ServiceMenuItem;
import com.evretro.mobile.network.model.menu.ServiceModifier;
import com.evretro.mobile.network.model.menu.ServiceModifierAction;
import com.evretro.mobile.network.model.menu.ServiceModifierGroup;
import com.evretro.mobile.network.model.menu.ServiceSalesGroup;
import com.evretro.mobile.network.model.menu.ServiceSalesItem;
import com.evretro.mobile.network.model.menu.ServiceSalesItemDetails;
import com.evretro.mobile.network.model.menu.ServiceSubMenu;
import com.evretro.mobile.presentation.model.menu.ComboConfig;
import com.evretro.mobile.presentation.model.menu.ComboGroup;
import com.evretro.mobile.presentation.model.menu.ComboSize;
import com.evretro.mobile.presentation.model.menu.Disclaimer;
import com.evretro.mobile.presentation.model.menu.Menu;
import com.evretro.mobile.presentation.model.menu.MenuItem;
import com.evretro.mobile.presentation.model.menu.Modifier;
import com.evretro.mobile.presentation.model.menu.ModifierAction;
import com.evretro.mobile.presentation.model.menu.ModifierGroup;
import com.evretro.mobile.presentation.model.menu.SalesGroup;
import com.evretro.mobile.presentation.model.menu.SalesItem;
import com.evretro.mobile.presentation.model.menu.SalesItemDetails;
import com.evretro.mobile.presentation.model.menu.StyleCode;
import com.evretro.mobile.presentation.model.menu.SubMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuParserUtil {
    /**
     * Replaced with a new Menu by every parse() or parseOfferMenu() call, so a result returned
     * earlier is never changed by a later call.
     */
    private Menu mMenu;
    private final MenuData mData;
    /**
     * Action id to ModifierAction, filled by initializeModifierActions() and read by
     * findAvailableActions() when modifiers are parsed.
     */
    private Map<Integer, ModifierAction> mModifierActions;
    /**
     * Sub menu id to ServiceSubMenu, built on first use by getServiceSubMenuMap() and then kept
     * for the life of this instance.
     */
    private Map<Integer, ServiceSubMenu> mServiceSubMenuMap;

    public MenuParserUtil(MenuData data) {
        this.mData = data;
    }

    /**
     * A null payload gives an empty Menu rather than an exception. The order of steps matters:
     * disclaimers, combo configs and modifier actions must already be on mMenu before
     * parseMenuItems() reads them, and parseMenuItems() must fill the all-items list before the
     * sub menu steps look items up by id.
     */
    public Menu parse() {
        if (mData == null) {
            return new Menu();
        }

        initializeMenu();
        initializeModifierActions();

        parseDisclaimers();
        parseOrderModes();
        parseSalesItems();
        parseMenuItems();
        parseSalesGroups();
        parseSubMenus();
        parseBreakfastSubMenu();
        parseLunchSubMenu();

        return mMenu;
    }

    /**
     * Runs the same setup as parse() so that disclaimers, combo configs, actions and the regular
     * menu items exist. Then it skips the sub menus and returns only the converted offer items;
     * those items are not added to the menu's all-items list.
     */
    public ArrayList<MenuItem> parseOfferMenu(ArrayList<ServiceMenuItem> serviceMenuItems) {
        if (mData == null) {
            return new ArrayList<>();
        }

        initializeMenu();
        initializeModifierActions();

        parseDisclaimers();
        parseOrderModes();
        parseSalesItems();
        parseMenuItems();
        parseSalesGroups();
        return parseOfferItems(serviceMenuItems);
    }

    /**
     * Resets the model and loads the combo configs first, because parseMenuItem() resolves each
     * item's combo config through mMenu.getComboConfigForID().
     */
    private void initializeMenu() {
        mMenu = new Menu();
        mMenu.setSubMenus(new ArrayList<SubMenu>());
        mMenu.setAllMenuItems(new ArrayList<MenuItem>());
        List<ComboConfig> configList = buildConfigs();

        mMenu.setComboConfigs(configList);
    }

    /**
     * A missing combo config list gives an empty list. Configs that parseComboConfig() rejects,
     * because they or their sizes are null, are dropped rather than stored as null.
     */
    private List<ComboConfig> buildConfigs() {
        List<ComboConfig> list = new ArrayList<>();
        if (mData.getComboConfig() == null) {
            return list;
        }
        for (ServiceComboConfig serviceComboConfig : mData.getComboConfig()) {
            ComboConfig config = parseComboConfig(serviceComboConfig);
            if (config != null) {
                list.add(config);
            }
        }
        return list;
    }

    /**
     * Every ServiceDisclaimer is wrapped one to one. The sales item and sub menu disclaimer
     * lookups later search this list by code.
     */
    private void parseDisclaimers() {
        List<Disclaimer> disclaimers = new ArrayList<Disclaimer>();
        for (ServiceDisclaimer serviceDisclaimer : mData.getDisclaimers()) {
            disclaimers.add(new Disclaimer(serviceDisclaimer));
        }
        mMenu.setDisclaimers(disclaimers);
    }

    /**
     * Parses the modifier actions and sets them as a Map in Menu
     */
    private void initializeModifierActions() {
        Map<Integer, ModifierAction> modifierActions = generateModifierActionMap(mData);
        this.mModifierActions = modifierActions;
        mMenu.setModifierActions(modifierActions);
    }

    /**
     * Keyed by the action id that each entry reports. If two entries share an id, HashMap.put
     * keeps the later one.
     */
    private static Map<Integer, ModifierAction> generateModifierActionMap(MenuData data) {
        HashMap<Integer, ModifierAction> modifierActions = new HashMap<>();

        if (data == null) {
            return modifierActions;
        }
        List<ServiceModifierAction> serviceModifierActions = data.getModifierActions();

        for (ServiceModifierAction serviceModifierAction : serviceModifierActions) {
            int modifierId = serviceModifierAction.getAction();
            ModifierAction instance = ModifierAction.getInstance(
                    serviceModifierAction.getDisplayName(),
                    serviceModifierAction.getName(),
                    serviceModifierAction.getShortName(),
                    modifierId
            );
            modifierActions.put(modifierId, instance);
        }
        return modifierActions;
    }

    private void parseOrderModes() {
        if (mData == null) {
            return;
        }
        mMenu.setOrderModes(mData.getOrderModes());
    }

    /**
     * Each item is parsed in regular mode (not offer mode) and registered with the menu.
     * getMenuItemWithId() finds these instances later, so sub menus reuse them instead of building
     * new copies.
     */
    private void parseMenuItems() {
        for (ServiceMenuItem serviceMenuItem : mData.getMenuItems()) {
            MenuItem menuItem = parseMenuItem(serviceMenuItem, false);
            mMenu.addMenuItem(menuItem);
        }
    }

    private void parseSalesItems() {
        if (mData == null) {
            return;
        }
        mMenu.setAllServiceSalesItems(mData.getSalesItems());
    }

    private void parseSalesGroups() {
        if (mData == null) {
            return;
        }
        mMenu.setSalesGroups(mData.getSalesGroups());
    }

    /**
     * Builds the main sub menu list in two passes. Sub menus not listed by the first menu come
     * first, marked not visible, in payload order. The listed ones follow, marked visible, in the
     * first menu's order. Example: sub menus 1, 2, 3 with the first menu listing 3 and 1 gives [2
     * hidden, 3, 1].
     */
    private void parseSubMenus() {
        List<ServiceSubMenu> allSubMenuList = mData.getSubMenus();
        boolean isIdExists;
        List<SubMenu> subMenuList = new ArrayList<>();
        Map<Integer, ServiceSubMenu> subMenuMap = getServiceSubMenuMap();
        for (ServiceSubMenu serviceSubMenu : allSubMenuList) {
            isIdExists = false;
            // Linear scan of the first menu's id list, so each sub menu costs one pass over that
            // list.
            if (mData.getMenus().size() > 0) {
                for (int subMenuId : mData.getMenus().get(0).getSubMenus()) {
                    if (serviceSubMenu.getSubMenuId() == subMenuId) {
                        isIdExists = true;
                        break;
                    }
                }
            }
            if (!isIdExists) {
                subMenuList.add(parseSubMenu(serviceSubMenu, false));
            }
        }
        if (mData.getMenus().size() > 0) {
            for (int subMenuId : mData.getMenus().get(0).getSubMenus()) {
                // Ids named by the menu but absent from the sub menu payload are skipped silently.
                if (subMenuMap.containsKey(subMenuId)) {
                    subMenuList.add(parseSubMenu(subMenuMap.get(subMenuId), true)); // Visible is true by default
                }
            }
        }
        mMenu.setSubMenus(subMenuList);
    }

    /**
     * Only the first menu is read. A missing breakfast id list, or an empty menus list, leaves an
     * empty breakfast sub menu.
     */
    private void parseBreakfastSubMenu() {
        List<SubMenu> subMenuList = new ArrayList<>();
        Map<Integer, ServiceSubMenu> subMenuMap = getServiceSubMenuMap();
        if (mData.getMenus().size() > 0) {
            if (mData.getMenus().get(0).getBreakfastSubMenuIds() != null) {
                for (int subMenuId : mData.getMenus().get(0).getBreakfastSubMenuIds()) {
                    if (subMenuMap.containsKey(subMenuId)) {
                        subMenuList.add(parseSubMenu(subMenuMap.get(subMenuId), true)); // Visible is true by default
                    }
                }
            }
        }
        mMenu.setBreakfastSubMenu(subMenuList);
    }

    /**
     * Same as the breakfast pass but for the lunch id list: unknown ids are skipped, and a null
     * list gives an empty list.
     */
    private void parseLunchSubMenu() {
        List<SubMenu> subMenuList = new ArrayList<>();
        Map<Integer, ServiceSubMenu> subMenuMap = getServiceSubMenuMap();
        if (mData.getMenus().size() > 0) {
            if (mData.getMenus().get(0).getLunchSubMenuIds() != null) {
                for (int subMenuId : mData.getMenus().get(0).getLunchSubMenuIds()) {
                    if (subMenuMap.containsKey(subMenuId)) {
                        subMenuList.add(parseSubMenu(subMenuMap.get(subMenuId), true)); // Visible is true by default
                    }
                }
            }
        }
        mMenu.setLunchSubMenu(subMenuList);
    }

    /**
     * Each item is taken from the already-parsed menu items when its id is known, so a sub menu
     * shares instances with the all-items list. Only unknown items are parsed fresh. The
     * visibility flag passed in is written onto each item.
     */
    protected SubMenu parseSubMenu(ServiceSubMenu serviceSubMenu, boolean isMenuItemVisible) {
        SubMenu submenu = new SubMenu(serviceSubMenu, isMenuItemVisible);
        List<ServiceMenuItem> serviceMenuItems = mData.getMenuItemsForSubMenu(serviceSubMenu);
        List<MenuItem> menuItems = new ArrayList<>();
        for (ServiceMenuItem serviceMenuItem : serviceMenuItems) {
            MenuItem menuItem = getMenuItemWithId(serviceMenuItem.getMenuItemId());
            if (menuItem == null) {
                menuItem = parseMenuItem(serviceMenuItem, false);
            }
            menuItem.setIsSubMenuVisible(isMenuItemVisible);
            // A combo menu item id of 0 means there is no combo link. An id that does not resolve
            // to a parsed item is also ignored.
            if (serviceMenuItem.getComboMenuItemId() != 0) {
                MenuItem comboMenuItem = getMenuItemWithId(serviceMenuItem.getComboMenuItemId());
                if (comboMenuItem != null) {
                    menuItem.setComboMenuItem(comboMenuItem);
                }
            }
            if (serviceMenuItem.getSalesGroups() != null) {
                ArrayList<SalesGroup> parsedSalesGroups = new ArrayList<>();
                List<ServiceSalesGroup> serviceSalesGroups = serviceMenuItem.getSalesGroups();
                for (int i = 0; i < serviceSalesGroups.size(); i++) {
                    SalesGroup parsedSalesGroup = parseSalesGroup(serviceSalesGroups.get(i), menuItem.getSalesItems());
                    parsedSalesGroups.add(parsedSalesGroup);
                    // The first sales group's default replaces the default chosen in
                    // parseMenuItem(). Example: groups A (default 11) and B (default 12) leave the
                    // item defaulting to sales item 11.
                    if (i == 0) {
                        menuItem.setDefaultSalesItem(parsedSalesGroup.getDefaultSalesItem());
                    }
                }
                menuItem.setSalesGroups(parsedSalesGroups);
            }
            // The medium price range is only computed for items whose combo config resolved from
            // the menu's configs.
            if (menuItem.getComboConfig() != null) {
                menuItem.setComboMediumPriceRange(menuItem);
            }
            menuItems.add(menuItem);
        }
        submenu.setMenuItems(menuItems);
        // Every sub menu gets the generic ALL disclaimer. A code-specific disclaimer is added only
        // when the sub menu carries a disclaimer code.
        submenu.setDisclaimer(getDisclaimerForSubMenu());
        if (serviceSubMenu.getDisclaimerCode() != null) {
            submenu.setSubMenuDisclaimer(getSubMenuDisclaimerForSubMenu(serviceSubMenu.getDisclaimerCode()));
        }
        return submenu;
    }

    /**
     * Offer items are always parsed fresh in offer mode and forced visible, never reused from the
     * menu. Unlike parseSubMenu(), no combo medium price range is computed here.
     */
    protected ArrayList<MenuItem> parseOfferItems(List<ServiceMenuItem> serviceMenuItems) {
        ArrayList<MenuItem> menuItemList = new ArrayList<>();
        for (ServiceMenuItem serviceMenuItem : serviceMenuItems) {
            MenuItem menuItem = parseMenuItem(serviceMenuItem, true);
            menuItem.setIsSubMenuVisible(true);
            if (serviceMenuItem.getComboMenuItemId() != 0) {
                MenuItem comboMenuItem = getMenuItemWithId(serviceMenuItem.getComboMenuItemId());
                if (comboMenuItem != null) {
                    menuItem.setComboMenuItem(comboMenuItem);
                }
            }
            if (serviceMenuItem.getSalesGroups() != null) {
                ArrayList<SalesGroup> parsedSalesGroups = new ArrayList<>();
                List<ServiceSalesGroup> serviceSalesGroups = serviceMenuItem.getSalesGroups();
                for (int i = 0; i < serviceSalesGroups.size(); i++) {
                    SalesGroup parsedSalesGroup = parseSalesGroup(serviceSalesGroups.get(i), menuItem.getSalesItems());
                    parsedSalesGroups.add(parsedSalesGroup);
                    if (i == 0) {
                        menuItem.setDefaultSalesItem(parsedSalesGroup.getDefaultSalesItem());
                    }
                }
                menuItem.setSalesGroups(parsedSalesGroups);
            }
            menuItemList.add(menuItem);
        }
        return menuItemList;
    }

    /**
     * The default sales item is picked in this order: the sales item whose id equals the item's
     * default id; if none matches, that id looked up across all sales items; if that fails too,
     * the first of the item's own sales items.
     */
    private MenuItem parseMenuItem(ServiceMenuItem serviceMenuItem, boolean isOfferItemsParsing) {
        MenuItem menuItem = new MenuItem(serviceMenuItem);
        List<ServiceSalesItem> serviceSalesItems = mData.getSalesItemsForMenuItem(serviceMenuItem);

        List<SalesItem> salesItems = new ArrayList<>();
        int defaultSalesItem = serviceMenuItem.getDefaultItemId();
        // Offer mode only: if the item's plain sales item id list is non-empty and lacks the
        // default id, its first entry becomes the default. Example: default 5 with plain ids [7,
        // 9] makes 7 the default.
        if (isOfferItemsParsing && (serviceMenuItem.getSalesItemIdsPlain() != null &&
                !serviceMenuItem.getSalesItemIdsPlain().isEmpty() &&
                !serviceMenuItem.getSalesItemIdsPlain().contains(defaultSalesItem))) {
            defaultSalesItem = serviceMenuItem.getSalesItemIdsPlain().get(0);
        }
        for (ServiceSalesItem serviceSalesItem : serviceSalesItems) {
            SalesItem salesItem = parseSalesItem(serviceSalesItem, menuItem.getMenuItemId());
            // Each sales item gets the generic ALL disclaimer.
            salesItem.setDisclaimer(getDisclaimerForSalesItem());
            salesItems.add(salesItem);
            if (defaultSalesItem == serviceSalesItem.getSalesItemId()) {
                menuItem.setDefaultSalesItem(salesItem);
            }
        }
        menuItem.setSalesItems(salesItems);
        if (menuItem.getDefaultSalesItem() == null) {
            // The fallback default is parsed separately, so it is not in the item's sales item
            // list and gets no disclaimer.
            ServiceSalesItem dis = mData.findSalesItemWithId(defaultSalesItem);
            if (dis != null) {
                menuItem.setDefaultSalesItem(parseSalesItem(dis, menuItem.getMenuItemId()));
            }
            if (menuItem.getDefaultSalesItem() == null && !menuItem.getSalesItems().isEmpty()) {
                menuItem.setDefaultSalesItem(menuItem.getSalesItems().get(0));
            }
        }
        menuItem.setProductImageConfiguration();
        // Relies on initializeMenu() having loaded the combo configs. An id with no matching
        // config is passed straight to setComboConfig.
        menuItem.setComboConfig(mMenu.getComboConfigForID(menuItem.getComboConfigId()));
        return menuItem;
    }

    private SalesItem parseSalesItem(ServiceSalesItem serviceSalesItem, int menuItemId) {
        SalesItem salesItem = new SalesItem(menuItemId, serviceSalesItem);

        List<ServiceModifierGroup> serviceModifierGroups = mData.getModifierGroupsForSalesItem(serviceSalesItem);
        // A null default option list is treated as empty, so the loops below and
        // parseModifierGroup() never see null.
        List<ServiceSalesItem.DefaultOption> defaultOptions = serviceSalesItem.getDefaultOptions();
        if (defaultOptions == null) {
            defaultOptions = new ArrayList<>();
        }
        for (ServiceModifierGroup serviceModifierGroup : serviceModifierGroups) {
            ModifierGroup modifierGroup = parseModifierGroup(serviceModifierGroup, defaultOptions);
            salesItem.getModifierGroups().add(modifierGroup);
        }

        // Each default option is resolved against the item's own modifier groups. A group the item
        // lacks is looked up in the whole payload and attached as a base modifier group; if it
        // cannot be found anywhere, the option is skipped.
        for (ServiceSalesItem.DefaultOption defaultOption : defaultOptions) {
            int modifyGroupId = defaultOption.getModifierGroupId();
            int modifierId = defaultOption.getModifierId();
            ModifierGroup modifierGroup = salesItem.getModifierGroupWithId(modifyGroupId);
            ServiceModifierGroup serviceModifierGroup;
            if (modifierGroup == null) {
                serviceModifierGroup = mData.findModifierGroupWithId(modifyGroupId);
                if (serviceModifierGroup == null) {
                    continue;
                }
                modifierGroup = parseModifierGroup(serviceModifierGroup, defaultOptions);
                salesItem.addBaseModifierGroup(modifierGroup);
            }
            for (Modifier each : modifierGroup.getModifiers()) {
                if (each.getSalesItemModifierId() == modifierId) {
                    // The default entry is a clone, so setting its default quantity and group does
                    // not change the modifier held in the group's own list.
                    Modifier defaultModifier = each.clone();
                    defaultModifier.setQuantity(defaultOption.getDefaultQuantity());
                    defaultModifier.setModifyGroup(modifierGroup);
                    salesItem.addDefaultOption(defaultModifier);
                }
            }
        }
        return salesItem;
    }

    private ModifierGroup parseModifierGroup(ServiceModifierGroup serviceModifierGroup, List<ServiceSalesItem.DefaultOption> defaultOptions) {
        ModifierGroup modifierGroup = new ModifierGroup(serviceModifierGroup);

        List<ServiceModifier> serviceModifiers = mData.getModifiersForGroup(serviceModifierGroup);
        List<Modifier> modifiers = new ArrayList<Modifier>();
        for (ServiceModifier serviceModifier : serviceModifiers) {
            Modifier modifier = parseModifier(modifierGroup, serviceModifier);
            modifier.setModifyGroup(modifierGroup);
            // A modifier is flagged default when any default option names its modifier id. The
            // option's group id is not compared here.
            for (ServiceSalesItem.DefaultOption defaultOption : defaultOptions) {
                if (defaultOption.getModifierId() == modifier.getSalesItemModifierId()) {
                    modifier.setIsDefault(true);
                    break;
                }
            }
            modifiers.add(modifier);
        }

        modifierGroup.setModifiers(modifiers);
        return modifierGroup;
    }

    private Modifier parseModifier(ModifierGroup modifierGroup, ServiceModifier serviceModifier) {
        Modifier modifier = new Modifier(serviceModifier);
        // Only the first item modifier entry for this group supplies the action and price. If no
        // entry matches the group, the modifier keeps whatever its constructor set.
        for (ServiceModifier.ItemModifier itemModifier : serviceModifier.getItemModifiers()) {
            if (itemModifier.getModifierGroupId() == modifierGroup.getId()) {
                modifier.setModifierAction(mMenu.getActionWithId(itemModifier.getModifierAction()));
                modifier.setPrice(itemModifier.getPrice());
                break;
            }
        }
        // The allowed actions come from the style code, mapped through the action table built in
        // initializeModifierActions().
        modifier.setAvailableActions(findAvailableActions(modifier.getStyleCode()));
        return modifier;
    }

    private List<ModifierAction> findAvailableActions(StyleCode styleCode) {
        // Map each action id allowed for the style code to its modifier action
        List<ModifierAction> availableActions = new ArrayList<>();
        for (final Integer i : mData.getModifierActionsByStyleCode(styleCode)) {
            availableActions.add(mModifierActions.get(i));
        }
        return availableActions;
    }

    /**
     * Searches the menu's all-items list, so it finds only items already added by
     * parseMenuItems().
     */
    protected MenuItem getMenuItemWithId(int id) {
        return mMenu.findMenuItemWithId(id);
    }

    /**
     * Recursive: each nested group id is parsed as a full sales group against the same list of
     * sales items. Sales items are resolved by id within the menu item's own list, not the whole
     * payload.
     */
    private SalesGroup parseSalesGroup(ServiceSalesGroup serviceSalesGroup, List<SalesItem> salesItems) {
        SalesGroup salesGroup = new SalesGroup(serviceSalesGroup);

        List<SalesGroup> salesGroupList = new ArrayList<>();
        List<SalesItem> salesItemList = new ArrayList<>();

        if (!serviceSalesGroup.getSalesGroupIds().isEmpty()) {
            for (Long salesGroupId : serviceSalesGroup.getSalesGroupIds()) {
                SalesGroup salesGroupName = parseSalesGroup(mData.findSalesGroupWithId(salesGroupId), salesItems);
                // When the parent carries sales item details, each nested group receives the
                // details entry whose sales item id matches the nested group's first sales item.
                if (serviceSalesGroup.getSalesItemDetails() != null && serviceSalesGroup.getSalesItemDetails().size() > 0
                        && salesGroupName.getSalesItems() != null && salesGroupName.getSalesItems().size() > 0) {
                    salesGroupName.setSalesItemDetails(getSalesItemDetail(serviceSalesGroup.getSalesItemDetails(),
                            salesGroupName.getSalesItems().get(0).getSalesItemId()));
                }
                salesGroupList.add(salesGroupName);
            }
            salesGroup.setSalesGroups(salesGroupList);
        }

        if (!serviceSalesGroup.getSalesItemIds().isEmpty()) {
            for (int salesItemId : serviceSalesGroup.getSalesItemIds()) {
                // Ids not found in the menu item's sales items yield a null entry, because
                // getSalesItemWithId() returns null.
                salesItemList.add(getSalesItemWithId(salesItemId, salesItems));
            }
            salesGroup.setSalesItems(salesItemList);
        }

        // A negative default id means no default, so the group's default is left unset.
        if (serviceSalesGroup.getDefaultSalesItemId() >= 0) {
            salesGroup.setDefaultSalesItem(getSalesItemWithId(serviceSalesGroup.getDefaultSalesItemId(), salesItems));
        }
        return salesGroup;
    }

    /**
     * Linear scan that returns the first match, or null when the id is absent or the list is
     * empty.
     */
    private SalesItem getSalesItemWithId(int salesItemId, List<SalesItem> salesItems) {
        for (SalesItem salesItem : salesItems) {
            if (salesItem.getSalesItemId() == salesItemId) {
                return salesItem;
            }
        }
        return null;
    }

    private Disclaimer getDisclaimerForSubMenu() {
        // Disclaimer codes are ignored here and the generic ALL disclaimer is loaded.
        return getDisclaimerForSalesItem();
    }

    private Disclaimer getDisclaimerForSalesItem() {
        return mMenu.getDisclaimerForCode(Disclaimer.getAllDisclaimerCode());
    }

    /**
     * Looks up the disclaimer loaded by parseDisclaimers() whose code matches the sub menu's
     * disclaimer code.
     */
    private Disclaimer getSubMenuDisclaimerForSubMenu(String disclaimerCode) {
        return mMenu.getDisclaimerForCode(disclaimerCode);
    }

    //Method to parse a combo configuration from the service model
    private ComboConfig parseComboConfig(ServiceComboConfig serviceComboConfig) {
        // A config with no size list is rejected as a whole (returns null) rather than kept with
        // no sizes.
        if (serviceComboConfig != null && serviceComboConfig.getComboSizes() != null) {
            ComboConfig config = new ComboConfig();
            config.setComboConfigID(serviceComboConfig.getComboConfigId());

            List<ComboSize> comboSizes = new ArrayList<>();
            for (ServiceComboSize size : serviceComboConfig.getComboSizes()) {
                comboSizes.add(parseComboSize(size));
            }
            config.setComboSizes(comboSizes);
            return config;
        }
        return null;
    }

    private ComboSize parseComboSize(ServiceComboSize serviceComboSize) {
        // A null size yields null, and parseComboConfig() adds that result to its list unchanged.
        if (serviceComboSize == null) {
            return null;
        }

        ComboSize comboSize = new ComboSize();
        comboSize.setSizeName(serviceComboSize.getSize());

        comboSize.setComboGroups(parseComboGroups(serviceComboSize));
        comboSize.setBaseImageName(serviceComboSize.getBaseImageName());
        comboSize.setPriceIncrement(serviceComboSize.getPriceIncrement());

        return comboSize;
    }

    private List<ComboGroup> parseComboGroups(ServiceComboSize serviceComboSize) {
        // A missing group list gives an empty list, so every non-null size has a non-null group
        // list.
        if (serviceComboSize == null || serviceComboSize.getComboGroups() == null) {
            return new ArrayList<>();
        }
        List<ComboGroup> list = new ArrayList<>();
        for (ServiceComboGroup serviceComboGroup : serviceComboSize.getComboGroups()) {
            list.add(parseComboGroup(serviceComboGroup));
        }

        return list;
    }

    private ComboGroup parseComboGroup(ServiceComboGroup serviceComboGroup) {
        if (serviceComboGroup == null) {
            return null;
        }

        // Only the sales item id and sales group index are carried over into the ComboGroup.
        return new ComboGroup(serviceComboGroup.getSalesItemId(), serviceComboGroup.getSalesGroupIndex());
    }

    /**
     * Returns details for the first entry whose sales item id matches, or null if none matches.
     */
    private SalesItemDetails getSalesItemDetail(List<ServiceSalesItemDetails> serviceSalesItemDetailsList, int salesItemId) {
        for (ServiceSalesItemDetails serviceSalesItemDetail : serviceSalesItemDetailsList) {
            if (serviceSalesItemDetail.getSalesItemId() == salesItemId) {
                return new SalesItemDetails(serviceSalesItemDetail);
            }
        }
        return null;
    }

    /**
     * Built once per instance from the payload's sub menus and shared by the three sub menu
     * passes. If two sub menus share an id, the later one replaces the earlier in the map.
     */
    private Map<Integer, ServiceSubMenu> getServiceSubMenuMap() {
        if (mServiceSubMenuMap == null) {
            mServiceSubMenuMap = new HashMap<>();
            for (ServiceSubMenu serviceSubMenu : mData.getSubMenus()) {
                mServiceSubMenuMap.put(serviceSubMenu.getSubMenuId(), serviceSubMenu);
            }
        }
        return mServiceSubMenuMap;
    }
}
