/*
 * Holds, as one shared instance, the item shown on the item detail screen: its bag item, menu item,
 * selected sales item and the sales items the style selector offers, with the cores and callbacks
 * that the screen hands it. The menu item fetch and the nutrition requests run through the cores
 * and report to the callbacks set last. ComboCoordinatorUtil is the same for a combo's steps.
 */
package com.evretro.mobile.presentation.util;

import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.menu.menu.MenuCore;
import com.evretro.mobile.core.menu.nutrition.NutritionCore;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.network.model.menu.NutritionData;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.menu.ChooseOne;
import com.evretro.mobile.presentation.model.menu.DisplayCode;
import com.evretro.mobile.presentation.model.menu.MenuItem;
import com.evretro.mobile.presentation.model.menu.ModifierGroup;
import com.evretro.mobile.presentation.model.menu.ModifierInstance;
import com.evretro.mobile.presentation.model.menu.SalesItem;
import com.evretro.mobile.presentation.model.ordermode.OrderMode;
import com.evretro.mobile.presentation.widget.actiondialog.ActionItem;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ItemDetailCoordinator {

	private static volatile ItemDetailCoordinator sInstance = null;

	private BagItem bagItem;
	private MenuItem menuItem;
	private SalesItem selectedSalesItem;
	private List<SalesItem> salesItems = new ArrayList<>();
	private boolean containsMandatoryModifier;

	private ShoppingBagCore shoppingBagCore;
	private CustomerCore customerCore;
	private MenuCore menuCore;
	private NutritionCore nutritionCore;

	private MenuCore.MenuItemFetchCallback menuItemFetchCallback;
	private CoreBaseResponseListener<NutritionData> nutritionDataCallback;
	private CoreBaseResponseListener<NutritionData> selectionNutritionDataCallback;

	public static ItemDetailCoordinator getInstance() {
		if (sInstance == null) {
			synchronized (ItemDetailCoordinator.class) {
				if (sInstance == null) {
					sInstance = new ItemDetailCoordinator();
				}
			}
		}
		return sInstance;
	}

	public BagItem getBagItem() {
		return bagItem;
	}

	public void setBagItem(BagItem bagItem) {
		this.bagItem = bagItem;
	}

	public MenuItem getMenuItem() {
		return menuItem;
	}

	public void setMenuItem(MenuItem menuItem) {
		this.menuItem = menuItem;
	}

	public SalesItem getSelectedSalesItem() {
		return selectedSalesItem;
	}

	public void setSelectedSalesItem(SalesItem selectedSalesItem) {
		this.selectedSalesItem = selectedSalesItem;
	}

	public List<SalesItem> getSalesItems() {
		return salesItems;
	}

	public void setSalesItems(List<SalesItem> salesItems) {
		this.salesItems = salesItems;
	}

	public boolean getContainsMandatoryModifier() {
		return containsMandatoryModifier;
	}

	public void setContainsMandatoryModifier(boolean containsMandatoryModifier) {
		this.containsMandatoryModifier = containsMandatoryModifier;
	}

	public void setShoppingBagCore(ShoppingBagCore shoppingBagCore) {
		this.shoppingBagCore = shoppingBagCore;
	}

	public void setCustomerCore(CustomerCore customerCore) {
		this.customerCore = customerCore;
	}

	public void setMenuCore(MenuCore menuCore) {
		this.menuCore = menuCore;
	}

	public void setNutritionCore(NutritionCore nutritionCore) {
		this.nutritionCore = nutritionCore;
	}

	public void setMenuItemFetchCallback(MenuCore.MenuItemFetchCallback menuItemFetchCallback) {
		this.menuItemFetchCallback = menuItemFetchCallback;
	}

	public void setNutritionDataCallback(CoreBaseResponseListener<NutritionData> nutritionDataCallback) {
		this.nutritionDataCallback = nutritionDataCallback;
	}

	public void setSelectionNutritionDataCallback(CoreBaseResponseListener<NutritionData> selectionNutritionDataCallback) {
		this.selectionNutritionDataCallback = selectionNutritionDataCallback;
	}

	/**
	 * The location the customer core holds as current; null before a customer core is set.
	 */
	public EvretroLocation getCurrentLocation() {
		return customerCore == null ? null : customerCore.loadCurrentLocation();
	}

	/**
	 * Fetches the menu item behind the bag item's menu id; the result goes to the menu item callback.
	 */
	public void fetchMenuItems() {
		menuCore.getMenuItem(getCurrentLocation(), bagItem.getMenuItemId(), menuItemFetchCallback);
	}

	/**
	 * Requests the nutrition of the bag item as it stands; the result goes to the nutrition callback.
	 */
	public void fetchNutritionData() {
		nutritionCore.getNutritionData(bagItem, nutritionDataCallback);
	}

	/**
	 * Requests the nutrition of the bag item with every modifier that applies to it, selections left
	 * out (they are asked for on their own by updateSelectionNutritionInfo).
	 */
	public void updateNutritionInfo() {
		BagItem bagItemWithoutNutrition = new BagItem(bagItem);
		List<ModifierInstance> modifiers = ItemModifiersCoordinator.allModifierInstancesForBagItem(getCurrentLocation(), bagItemWithoutNutrition, selectedSalesItem);
		if (modifiers != null) {
			for (Iterator<ModifierInstance> iterator = modifiers.iterator(); iterator.hasNext(); ) {
				if (iterator.next().isSelection()) {
					iterator.remove();
				}
			}
		}
		bagItemWithoutNutrition.setModifiers(modifiers);
		nutritionCore.getNutritionData(bagItemWithoutNutrition, nutritionDataCallback);
	}

	/**
	 * Requests the nutrition of the selection modifiers alone; nothing is sent when there are none.
	 */
	public void updateSelectionNutritionInfo() {
		BagItem bagItemWithoutNutrition = new BagItem(bagItem);
		List<ModifierInstance> modifiers = getSelectionModifiers();
		bagItemWithoutNutrition.setModifiers(modifiers);
		if (modifiers != null && !modifiers.isEmpty()) {
			nutritionCore.getNutritionData(bagItemWithoutNutrition, selectionNutritionDataCallback);
		}
	}

	/**
	 * The selection modifiers of the bag item, each with quantity 1; when more than one remains the
	 * defaults are dropped.
	 */
	public List<ModifierInstance> getSelectionModifiers() {
		List<ModifierInstance> modifiers = ItemModifiersCoordinator.allModifierInstancesForBagItem(getCurrentLocation(), bagItem, selectedSalesItem);
		if (modifiers == null) {
			return new ArrayList<>();
		}
		for (Iterator<ModifierInstance> iterator = modifiers.iterator(); iterator.hasNext(); ) {
			ModifierInstance modifierInstance = iterator.next();
			if (!modifierInstance.isSelection()) {
				iterator.remove();
			} else {
				modifierInstance.setQuantity(1);
			}
		}
		if (modifiers.size() > 1) {
			for (Iterator<ModifierInstance> iterator = modifiers.iterator(); iterator.hasNext(); ) {
				if (iterator.next().isDefault()) {
					iterator.remove();
				}
			}
		}
		return modifiers;
	}

	/**
	 * The last SELECTION group of the selected sales item, or the last FREESTYLE group where
	 * freestyle selections are shown; null when there is none.
	 */
	private ModifierGroup getSelectionGroup() {
		ModifierGroup selectionGroup = null;
		if (selectedSalesItem != null && selectedSalesItem.getModifierGroups() != null) {
			for (ModifierGroup group : selectedSalesItem.getModifierGroups()) {
				if (group.getDisplayCode() == DisplayCode.SELECTION
						|| (group.getDisplayCode() == DisplayCode.FREESTYLE && shouldShowSelectionsForFreestyleDrink())) {
					selectionGroup = group;
				}
			}
		}
		return selectionGroup;
	}

	/**
	 * True while the selected sales item has a selection group and the bag item holds no choice of it.
	 */
	public boolean isSauceSelectionRequired() {
		ModifierGroup selectionGroup = getSelectionGroup();
		if (selectionGroup == null || bagItem == null) {
			return false;
		}
		return !new SauceSelectorCoordinator(selectedSalesItem, bagItem, selectionGroup.getId()).hasSauceSelected();
	}

	/**
	 * Order mode ids 0 and 3 always show freestyle selections; other modes show them where the current
	 * location has no freestyle machine. Without an order mode they are never shown.
	 */
	public boolean shouldShowSelectionsForFreestyleDrink() {
		OrderMode mode = shoppingBagCore == null ? null : shoppingBagCore.getOrderMode();
		if (mode == null) {
			return false;
		}
		switch (mode.getId()) {
			case 0:
			case 3:
				return true;
			default:
				EvretroLocation location = getCurrentLocation();
				return location != null && !location.getHasCokeFreestyle();
		}
	}

	/**
	 * True when the bag item carries a change the customer made (a modifier added or changed from
	 * its default), which leaving the screen would lose.
	 */
	public boolean shouldShowExitAlert() {
		if (bagItem == null || bagItem.getModifiers() == null) {
			return false;
		}
		for (ModifierInstance modifierInstance : bagItem.getModifiers()) {
			if (BagItemFormatter.isAddedOrChanged(modifierInstance)) {
				return true;
			}
		}
		return false;
	}

	public boolean salesItemHasModifierGroups() {
		return selectedSalesItem != null && selectedSalesItem.getModifierGroups() != null
				&& !selectedSalesItem.getModifierGroups().isEmpty();
	}

	/**
	 * The single item's price as customised (one item with its modifiers, as the screen estimates it)
	 * and calories beside the combo's price and calorie range, for the sheet that offers the combo.
	 * Prices are in the location's currency.
	 */
	public ChooseOne setupChooseOne(MenuItem menuItem, BagItem bagItem, EvretroLocation location) {
		ChooseOne chooseOne = new ChooseOne();
		NumberFormat currency = PresentationUtil.toLocaleCurrency(location);
		if (bagItem != null) {
			chooseOne.setSingleItemPriceRange(currency.format(bagItem.getEstimatedPriceWithModifiers()));
		}
		if (menuItem != null) {
			chooseOne.setSingleItemCalories(menuItem.getCalorieRange());
			MenuItem comboMenuItem = menuItem.getComboMenuItem();
			if (comboMenuItem != null) {
				chooseOne.setComboPriceRange(currency.format(menuItem.getComboMediumPriceRange(comboMenuItem)));
				chooseOne.setComboCaloriesRange(comboMenuItem.getCalorieRange());
			}
		}
		return chooseOne;
	}

	/**
	 * The size options of the menu item: one per sales item that has a description (short description,
	 * else display name), its id the position in getSalesItems(), the selected sales item marked.
	 */
	public List<ActionItem> loadSizeOptionButton() {
		List<ActionItem> actionItems = new ArrayList<>();
		if (menuItem == null || menuItem.getSalesItems() == null) {
			return actionItems;
		}
		salesItems = menuItem.getSalesItems();
		for (int i = 0; i < salesItems.size(); i++) {
			SalesItem salesItem = salesItems.get(i);
			String description = salesItem.getShortDescription();
			if (description == null || description.trim().isEmpty()) {
				description = salesItem.getDisplayName();
			}
			if (description == null || description.trim().isEmpty()) {
				continue;
			}
			ActionItem actionItem = new ActionItem(i, description);
			actionItem.selected = selectedSalesItem != null && selectedSalesItem.getSalesItemId() == salesItem.getSalesItemId();
			actionItems.add(actionItem);
		}
		return actionItems;
	}
}
