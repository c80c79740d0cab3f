/*
 * Holds, as one shared instance, the state of a combo being built or edited step by step, and
 * derives dialog options, completion checks and nutrition requests from that state. The combo menu
 * item supplies one sales group (a bucket) per step. The combo bag item holds one child bag item
 * per step at the same position, and mSalesGroupIndex picks the step. A step is edited through
 * mCurrentItem and mSelectedSalesItem, which setCurrentItem or the updateSelectedSalesItem methods
 * set while also locating the selection modifier group. updateComboBagItem then writes the working
 * item back into the combo. Most methods read the combo menu item, combo bag item and index
 * directly, so these must be set first.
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
import com.evretro.mobile.presentation.model.menu.ComboConfig;
import com.evretro.mobile.presentation.model.menu.ComboSize;
import com.evretro.mobile.presentation.model.menu.DisplayCode;
import com.evretro.mobile.presentation.model.menu.MenuItem;
import com.evretro.mobile.presentation.model.menu.ModifierGroup;
import com.evretro.mobile.presentation.model.menu.ModifierInstance;
import com.evretro.mobile.presentation.model.menu.SalesGroup;
import com.evretro.mobile.presentation.model.menu.SalesItem;
import com.evretro.mobile.presentation.model.ordermode.OrderMode;
import com.evretro.mobile.presentation.widget.actiondialog.ActionItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ComboCoordinatorUtil {
	/**
	 * Location whose freestyle flag decides, outside order mode ids 0 and 3, whether freestyle
	 * groups count as selections.
	 */
	private EvretroLocation mCurrentLocation;
	private BagItem mComboBagItem;
	/**
	 * Working bag item for the step being edited; it is rebuilt on every sales item change and
	 * copied into the combo by updateComboBagItem.
	 */
	private BagItem mCurrentItem;
	private MenuItem mComboMenuItem;
	private SalesItem mSelectedSalesItem;
	/**
	 * The last SELECTION group of mSelectedSalesItem, or the last FREESTYLE group when freestyle
	 * selections are shown; null when there is none.
	 */
	private ModifierGroup mSelectionGroup;
	private String sauceLabel;
	private boolean mShowCustomize = false;
	/**
	 * Position of the step being edited, used both in mComboMenuItem.getSalesGroups() and in
	 * mComboBagItem.getBagItems(), which are aligned by position.
	 */
	private int mSalesGroupIndex;
	private SalesGroup mCurrentSalesGroup;

	/**
	 * Declared volatile so that a thread reading it outside the lock in getInstance sees a fully
	 * constructed object, as the Java memory model requires for double-checked locking.
	 */
	private static volatile ComboCoordinatorUtil sInstance = null;

	// Double-check idiom for lazy initialization of the instance
	public static ComboCoordinatorUtil getInstance() {
		// One coordinator is shared by every caller, so the combo state set by one screen is what
		// the next screen reads.
		if (sInstance == null) {
			synchronized (ComboCoordinatorUtil.class) {
				if (sInstance == null) {
					sInstance = new ComboCoordinatorUtil();
				}
			}
		}

		return sInstance;
	}

	/**
	 * Returns the combo's first child, which the step logic treats as the entree at index 0; null
	 * when there is no combo or it has no children.
	 */
	public BagItem getFirstItemFromComboBagItem() {
		if (mComboBagItem == null) {
			return null;
		}

		if (mComboBagItem.getBagItems() == null || mComboBagItem.getBagItems().size() == 0) {
			return null;
		}

		return mComboBagItem.getBagItems().get(0);
	}

	public BagItem getComboBagItem(){
		return mComboBagItem;
	}

	public void setComboBagItem(BagItem comboBagItem){
		mComboBagItem = comboBagItem;
	}

	public MenuItem getComboMenuItem(){
		return mComboMenuItem;
	}

	public void setComboMenuItem(MenuItem comboMenuItem){
		mComboMenuItem = comboMenuItem;
	}

	public ModifierGroup getSelectionGroup(){
		return mSelectionGroup;
	}

	public void setSelectionGroup(ModifierGroup selectionGroup){
		mSelectionGroup = selectionGroup;
	}

	public SalesItem getSelectedSalesItem(){
		return mSelectedSalesItem;
	}

	public void setSelectedSalesItem(SalesItem selectedSalesItem){
		mSelectedSalesItem = selectedSalesItem;
	}

	public SalesGroup getCurrentSalesGroup(){
		return mCurrentSalesGroup;
	}

	public void setCurrentSalesGroup(SalesGroup currentSalesGroup){
		mCurrentSalesGroup = currentSalesGroup;
	}

	public BagItem getCurrentItem(){
		return mCurrentItem;
	}

	/**
	 * mComboMenuItem must already be set, because the sales item is resolved through it by the id
	 * of the new item before the modifier groups are scanned.
	 */
	public void setCurrentItem(ShoppingBagCore shoppingBagCore, BagItem currentItem){
		mCurrentItem = currentItem;

		if(currentItem != null){
			// This runs before processModifierGroupsForUpdate because that method reads
			// mSelectedSalesItem.
			setSelectedSalesItem(getSalesItemForCurrentBagItem());
			processModifierGroupsForUpdate(shoppingBagCore);
		}
	}

	public int getSalesGroupIndex(){
		return mSalesGroupIndex;
	}

	public void setSalesGroupIndex(int salesGroupIndex){
		mSalesGroupIndex = salesGroupIndex;
	}

	public EvretroLocation getCurrentLocation() {
		return mCurrentLocation;
	}

	public void setCurrentLocation(EvretroLocation currentLocation) {
		mCurrentLocation = currentLocation;
	}

	private SalesItem getSalesItemForCurrentBagItem(){
		return mComboMenuItem.getSalesItemWithId(getCurrentItem().getSalesItemId());
	}

	/**
	 * selectedIndex is an index into mCurrentSalesGroup's sales items, the same ids that
	 * getUpdateSizeDialogOptions assigns. The new bag item starts with no modifiers, and
	 * mSelectionGroup is left as it was.
	 */
	public void updateSelectedSalesItem(int selectedIndex){
		mSelectedSalesItem = getSalesItemFromSalesGroup(selectedIndex);
		mCurrentItem = new BagItem(mSelectedSalesItem, new ArrayList<>());
	}

	public void updateSelectedSalesItem(ShoppingBagCore shoppingBagCore, SalesItem salesItem){
		mSelectedSalesItem = salesItem;
		mCurrentItem = new BagItem(mSelectedSalesItem, new ArrayList<>());
		processModifierGroupsForUpdate(shoppingBagCore);
	}

	/**
	 * Keeps the given modifiers on the new working item, so a re-selected item can carry earlier
	 * choices into the step.
	 */
	public void updateSelectedSalesItemWithModifiers(ShoppingBagCore shoppingBagCore, SalesItem salesItem, List<ModifierInstance> modifierInstances){
		mSelectedSalesItem = salesItem;

		//if list is null a new empty list is used instead.
		List<ModifierInstance> copiedModifierInstancesList = modifierInstances == null ? new ArrayList<>() : modifierInstances;

		mCurrentItem = new BagItem(mSelectedSalesItem, copiedModifierInstancesList);
		processModifierGroupsForUpdate(shoppingBagCore);
	}

	private SalesItem getSalesItemFromSalesGroup(int selectedIndex){
		SalesItem selectedSalesItem = mCurrentSalesGroup.getSalesItems().get(selectedIndex);

		return selectedSalesItem;
	}

	/**
	 * Writes mCurrentItem into the combo at mSalesGroupIndex. If the combo already has a child at
	 * that index it is replaced in place; otherwise the item is appended. For example, with two
	 * children and index 2 the item becomes the third child.
	 */
	public void updateComboBagItem(){
		//first we must update the main entree modifiers, then we can
		//reassign the combo bag item. Therefore we need two conditionals to accomplish this task
		if(mSalesGroupIndex == 0){
			// For the entree step, the combo first rebuilds its entree entry from the selected
			// sales item before the generic update below.
			mComboBagItem.getBagItems().set(mSalesGroupIndex, mComboBagItem.updateComboEntree(mSelectedSalesItem, mSalesGroupIndex));
		}

		if(mComboBagItem.getBagItems() != null && mComboBagItem.getBagItems().size() > mSalesGroupIndex){
			//we need to update the current item. do NOT add it (we could get outside of bounds syncing data)
			mComboBagItem.updateBagItem(mSalesGroupIndex, mCurrentItem);
		}else{
			//add the item to the bag
			mComboBagItem.addBagItem(mCurrentItem);
		}
	}

	/**
	 * Returns the first step whose child is null or still lacks a required selection, or -1
	 * otherwise. For example, children [complete, null] give 1. Children [complete] with three
	 * buckets give -1, because the loop stops at the first step that has no child yet.
	 */
	public int nextAvailableComboStep(ShoppingBagCore shoppingBagCore) {
		List<SalesGroup> salesGroupList = mComboMenuItem.getSalesGroups();
		List<BagItem> bagItems = mComboBagItem.getBagItems();
		BagItem bItem;

		for(int i = 0; i < salesGroupList.size(); i++) {

			//stop once there is no bag item for the step we are evaluating
			if(bagItems.size() <= i){
				break;
			}

			//if a bag item DOES exist we need to check if it needs
			//to have modifiers selected (some items have required modifier groups)
			bItem = bagItems.get(i);

			if(bagItems.get(i) == null){
				return i;
			}else if(itemContainsUnselectedRequiredModifier(shoppingBagCore, bItem)){
				return i;
			}
		}
		return -1;
	}

	/**
	 * A required selection is missing when any SELECTION group, or a shown FREESTYLE group, of the
	 * combo's copy of the sales item has nothing chosen on the bag item. An id not found in the
	 * combo gives false.
	 */
	boolean itemContainsUnselectedRequiredModifier(ShoppingBagCore shoppingBagCore, BagItem bItem) {
		//use the combo menu item's copy of the sales item.
		SalesItem salesItem = mComboMenuItem.getSalesItemWithId(bItem.getSalesItemId());

		if(salesItem != null && salesItem.getModifierGroups() != null) {
			for(ModifierGroup modifierGroup : salesItem.getModifierGroups()){
				//selection groups (and freestyle groups where shown) require a selection
				if(modifierGroup.getDisplayCode() == DisplayCode.SELECTION ||
						(this.showSelectionsForFreestyleDrink(shoppingBagCore) &&
								modifierGroup.getDisplayCode() == DisplayCode.FREESTYLE)){
					// Each qualifying group gets its own check, so the first empty group ends the
					// scan with true.
					SauceSelectorCoordinator sauceSelectorCoordinator = new SauceSelectorCoordinator(salesItem, bItem, modifierGroup.getId());

					if(!sauceSelectorCoordinator.hasSauceSelected()){
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Builds size choices from every combo size except the first, using each size's list index as
	 * its id. For example, sizes [A, B, C] give (1, B) and (2, C), so an id maps straight back
	 * into getComboSizes().
	 */
	public List<ActionItem> getSizeSelectionItems(ComboConfig comboConfig){
		List<ActionItem> actionItems = new ArrayList<>();

		if ((comboConfig != null) && (comboConfig.getComboSizes() != null)) {
			for (int i = 1; i < comboConfig.getComboSizes().size(); i++) {
				ComboSize size = comboConfig.getComboSizes().get(i);
				actionItems.add(new ActionItem(i, size.getSizeName()));
			}
		}

		return actionItems;
	}

	/**
	 * Option ids are positions in mCurrentSalesGroup's sales items, so they can be passed to
	 * updateSelectedSalesItem(int). A skipped item keeps ids from shifting; with three items and
	 * the second undescribed, the ids are 0 and 2.
	 */
	public List<ActionItem> getUpdateSizeDialogOptions(){
		List<ActionItem> actionItems = new ArrayList<ActionItem>();

		List<SalesItem> salesItems = mCurrentSalesGroup.getSalesItems();

		for(int i = 0; i < salesItems.size(); i++){
			ActionItem actionItem = getActionItemFromSalesItem(salesItems.get(i), i);

			//items without a description are skipped
			if(actionItem != null){
				actionItems.add(actionItem);
			}
		}

		return actionItems;
	}

	private ActionItem getActionItemFromSalesItem(SalesItem salesItem, int id){
		String salesItemDescription = getSalesItemDescription(salesItem);

		//skip sales items without a description
		if(salesItemDescription == null || salesItemDescription.trim().isEmpty()){
			return null;
		}

		ActionItem tempActionItem = new ActionItem(id, salesItemDescription);

		// Marks the option that matches the working item, so mCurrentItem must be set before the
		// dialog is built.
		boolean isSelected = isSalesItemSelected(salesItem);

		tempActionItem.selected = isSelected;

		return tempActionItem;
	}

	private String getSalesItemDescription(SalesItem salesItem){
		// A null sales item yields an empty string, which the caller then rejects as blank.
		String description = "";

		if(salesItem != null){
			description = salesItem.getShortDescription();
			//for now we'll display the short description as the item in the
			//dropdown, but if this is not available we'll display the display name
			if(description == null || description.trim().isEmpty()){
				description = salesItem.getDisplayName();
			}
		}

		return description;
	}

	public String getSelectionGroupDisplayName(){
		return mSelectionGroup.getDisplayName();
	}

	public boolean shouldShowSizeButton(){
		// The size button appears only when at least two sales items in the current bucket have a
		// description.
		return getUpdateSizeDialogOptions().size() > 1;
	}

	public boolean shouldShowSwap(boolean hasSelectedItem, boolean shouldUpdateSalesItem){
		return (hasSelectedItem || shouldUpdateSalesItem) && comboBucketHasMultipleSalesGroups();
	}

	public boolean comboBucketHasMultipleSalesGroups(){
		SalesGroup bucket = getCurrentComboBucket();
		// A bucket with nested sales groups offers more than one group to swap between; a missing
		// bucket or nested list counts as no swap.
		return bucket != null && bucket.getSalesGroups() != null && bucket.getSalesGroups().size() > 1;
	}

	private SalesGroup getCurrentComboBucket(){
		return mComboMenuItem.getSalesGroups().get(mSalesGroupIndex);
	}

	public boolean selectedSalesItemHasCustomizationGroups(){
		List<ModifierGroup> customGroups = ModifierGroup.onlyCustomizationGroups(mSelectedSalesItem.getModifierGroups());

		return !customGroups.isEmpty();
	}

	private boolean isSalesItemSelected(SalesItem salesItem){
		return mCurrentItem.getSalesItemId() == salesItem.getSalesItemId();
	}

	/**
	 * When the combo bag item is a group and buckets exist, this flattens the sales items of every
	 * nested group in the first bucket. Otherwise it returns the combo menu item's own sales item
	 * list.
	 */
	public List<SalesItem> getSalesItems() {
		List<SalesItem> salesItemList = new ArrayList<>();
		if (mComboMenuItem.getSalesGroups() != null && mComboBagItem.isGroup()
				&& !mComboMenuItem.getSalesGroups().isEmpty()) {
			// Only bucket 0 is read here; the overload below reads the bucket at a given position.
			for (SalesGroup salesGroup: mComboMenuItem.getSalesGroups().get(0).getSalesGroups()) {
				salesItemList.addAll(salesGroup.getSalesItems());
			}
		} else {
			salesItemList = mComboMenuItem.getSalesItems();
		}

		return salesItemList;
	}

	/**
	 * Same as getSalesItems(), but it flattens the nested groups of the bucket at position.
	 */
	public List<SalesItem> getSalesItems(int position) {
		List<SalesItem> salesItemList = new ArrayList<>();
		if (mComboMenuItem.getSalesGroups() != null && mComboBagItem.isGroup()
				&& !mComboMenuItem.getSalesGroups().isEmpty()) {
			for (SalesGroup salesGroup: mComboMenuItem.getSalesGroups().get(position).getSalesGroups()) {
				salesItemList.addAll(salesGroup.getSalesItems());
			}
		} else {
			salesItemList = mComboMenuItem.getSalesItems();
		}

		return salesItemList;
	}

	/**
	 * Reselects the selection group for mSelectedSalesItem, which must not be null. Clearing it
	 * first keeps a previous item's group from surviving when the new item has none.
	 */
	public void processModifierGroupsForUpdate(ShoppingBagCore shoppingBagCore){
		mSelectionGroup = null;

		List<ModifierGroup> modifierGroups = mSelectedSalesItem.getModifierGroups();

		// Every match overwrites the last one, so the last qualifying group in list order wins.
		for(ModifierGroup group : modifierGroups){
			DisplayCode displayCode = group.getDisplayCode();
			if (displayCode == DisplayCode.SELECTION ||
					(displayCode == DisplayCode.FREESTYLE && this.showSelectionsForFreestyleDrink(shoppingBagCore))) {
				mSelectionGroup = group;
			}
		}
	}

	/**
	 * Requires mSelectionGroup to be non-null; callers check it before using this method.
	 */
	private SauceSelectorCoordinator getSauceSelectorCoordinatorInstance(){
		int selectionGroupId = mSelectionGroup.getId();
		return new SauceSelectorCoordinator(mSelectedSalesItem, mCurrentItem, selectionGroupId);
	}

	/**
	 * A missing selection group means nothing is required.
	 */
	public boolean isSauceSelectionRequired(ShoppingBagCore shoppingBagCore) {
		ModifierGroup selectionGroup = getSelectionGroup();
		boolean required;

		// A freestyle item needs a selection only where freestyle selections are shown. The null
		// check comes before isSauceSelected, so the coordinator is built only when a group
		// exists.
		if (mSelectedSalesItem.isFreestyle()) {
			required = selectionGroup != null && !isSauceSelected() && this.showSelectionsForFreestyleDrink(shoppingBagCore);
		}
		else{
			required = selectionGroup != null && !isSauceSelected();
		}

		return required;
	}

	public boolean isSauceSelected(){
		return getSauceSelectorCoordinatorInstance().hasSauceSelected();
	}

	public boolean currentItemHasModifiers(){
		return !mCurrentItem.getModifiers().isEmpty();
	}

	public void updateNutrition(CustomerCore customerCore, NutritionCore nutritionCore, CoreBaseResponseListener<NutritionData> responseListener){
		updateNutritionWithNewData(customerCore, nutritionCore, responseListener);
	}

	/**
	 * Requests nutrition for the working item's full modifier set without its selection modifiers.
	 * Selections are requested on their own by updateSelectionNutritionData.
	 */
	public void updateNutritionWithNewData(CustomerCore customerCore, NutritionCore nutritionCore, CoreBaseResponseListener<NutritionData> responseListener){
		EvretroLocation currentLocation = getCurrentLocation(customerCore);
		// The request is built on a new BagItem created from mCurrentItem instead of on
		// mCurrentItem itself.
		BagItem bagItemWithoutNutrition = new BagItem(mCurrentItem);

		List<ModifierInstance> modifiers;
		// Gathers every modifier instance that applies to the item at the current location, not
		// just the ones on the bag item.
		modifiers = ItemModifiersCoordinator.allModifierInstancesForBagItem(currentLocation, bagItemWithoutNutrition, mSelectedSalesItem);

		if(modifiers != null && !modifiers.isEmpty()) {
			//iterate the modifiers for removal of SELECTION modifiers
			for (Iterator<ModifierInstance> iterator = modifiers.iterator(); iterator.hasNext(); ) {
				// Iterator removal allows entries to be dropped while the list is being walked.
				ModifierInstance modifier = iterator.next();
				if (modifier.isSelection()) {
					// Remove the current modifier from the iterator
					iterator.remove();
				}
			}
		}

		bagItemWithoutNutrition.setModifiers(modifiers);

		nutritionCore.getNutritionData(bagItemWithoutNutrition, responseListener);
	}

	/**
	 * Clears the stored selection nutrition first, so it stays null when the item has no selection
	 * modifiers and no request is sent.
	 */
	public void updateSelectionNutritionData(CustomerCore customerCore, NutritionCore nutritionCore, CoreBaseResponseListener<NutritionData> responseListener){
		mCurrentItem.setSelectionNutritionData(null);

		EvretroLocation currentLocation = getCurrentLocation(customerCore);
		BagItem bagItemWithoutNutrition = new BagItem(mCurrentItem);

		List<ModifierInstance> modifiers;
		// Keeps only selection modifiers, each with quantity 1, and drops defaults when more than
		// one remains.
		modifiers = getSelectionModifiers(currentLocation, bagItemWithoutNutrition);

		bagItemWithoutNutrition.setModifiers(modifiers);

		// only request nutrition if there are remaining modifiers
		if (modifiers != null && !modifiers.isEmpty()) {
			// update selection with nutrition
			nutritionCore.getNutritionData(bagItemWithoutNutrition, responseListener);
		}
	}

	/**
	 * Sends the combo's proxy bag items to the listener only when the first one still has
	 * selection modifiers after filtering.
	 */
	public void updateSelectionNutritionSauceData(CustomerCore customerCore, NutritionCore nutritionCore, CoreBaseResponseListener<NutritionData> responseListener){
		List<BagItem> proxyBagItemWithSelectors = getProxyBagItemsWithSelectors();

		if (proxyBagItemWithSelectors != null && !proxyBagItemWithSelectors.isEmpty()) {
			List<ModifierInstance> modifierInstances = proxyBagItemWithSelectors.get(0).getModifiers();

			if (modifierInstances != null && !modifierInstances.isEmpty()) {
				// get the nutrition for the selection and send it to the listener
				nutritionCore.getNutritionData(proxyBagItemWithSelectors, responseListener);
			}
		}
	}

	//checks to see if the combo contains any sauce or dressings
	public Boolean containsSauceOrDressing() {
		// Returns true whenever a proxy list with any bag item exists, even if its selection
		// modifiers were all removed; returns false when no combo is set.
		List<BagItem> proxyBagItemWithSelectors = getProxyBagItemsWithSelectors();

		if (proxyBagItemWithSelectors != null) {
			return proxyBagItemWithSelectors.size() > 0;
		}

		return false;
	}

	public void setSauceLabel(String label){
		sauceLabel = label;
	}

	public String getSauceLabel(){
		return sauceLabel;
	}

	/**
	 * Builds nutrition proxy items from the combo's first child and trims the first proxy's
	 * modifiers to selections. For example, selections X (default) and Y keep only Y. Two defaults
	 * and nothing else leave an empty list.
	 */
	private List<BagItem> getProxyBagItemsWithSelectors(){
		if (mComboBagItem == null || mComboMenuItem == null){
			return null;
		}

		List<BagItem> proxyBagItemWithSelectors = NutritionUtil.getBagItems(mCurrentLocation, mComboBagItem.getBagItems().get(0), mComboMenuItem);
		// Only the first proxy is trimmed; any further proxies are returned unchanged.
		List<ModifierInstance> modifierInstances = proxyBagItemWithSelectors.get(0).getModifiers();

		// remove all non-selectors and default and change requested quantity to 1.
		if (modifierInstances != null && !modifierInstances.isEmpty()) {
			for (Iterator<ModifierInstance> iterator = modifierInstances.iterator(); iterator.hasNext(); ) {
				ModifierInstance localModifierInstance = iterator.next();

				if (!localModifierInstance.isSelection()) {
					// remove rest of modifier instances so we only get selection.
					iterator.remove();
				} else {
					// Quantity 1 makes the request report nutrition for one portion of each
					// selection.
					localModifierInstance.setQuantity(1);
				}
			}

			// if we have more than one item we can remove the default item
			if (modifierInstances.size() > 1) {
				// A second pass is needed because the defaults can only be judged after
				// non-selections are gone.
				for (Iterator<ModifierInstance> iterator = modifierInstances.iterator(); iterator.hasNext(); ) {
					ModifierInstance localModifierInstance = iterator.next();
					if (localModifierInstance.isDefault()) {
						iterator.remove();
					}
				}
			}
		}

		return proxyBagItemWithSelectors;
	}

	/**
	 * Trims the modifiers the same way as getProxyBagItemsWithSelectors, but for the given bag
	 * item and mSelectedSalesItem.
	 */
	public List<ModifierInstance> getSelectionModifiers(EvretroLocation currentLocation, BagItem bagItem) {
		List<ModifierInstance> modifiers = ItemModifiersCoordinator.allModifierInstancesForBagItem(currentLocation, bagItem, mSelectedSalesItem);

		// remove all non-selectors and default and change requested quantity to 1.
		if (modifiers != null && !modifiers.isEmpty()) {
			for (Iterator<ModifierInstance> iterator = modifiers.iterator(); iterator.hasNext(); ) {
				ModifierInstance localModifierInstance = iterator.next();

				if (!localModifierInstance.isSelection()) {
					// remove rest of modifier instances so we only get selection.
					iterator.remove();
				} else {
					localModifierInstance.setQuantity(1);
				}
			}
		}

		// if we have more than one item we can remove the default item
		if (modifiers.size() > 1) {
			for (Iterator<ModifierInstance> iterator = modifiers.iterator(); iterator.hasNext(); ) {
				ModifierInstance localModifierInstance = iterator.next();
				if (localModifierInstance.isDefault()) {
					iterator.remove();
				}
			}
		}

		return modifiers;
	}

	private void updateCurrentItemNutritionFromSelectedSalesItem(){
		NutritionData nutritionData = getSelectedSalesItemNutritionData();

		mCurrentItem.setNutritionData(nutritionData);
	}

	public NutritionData getSelectedSalesItemNutritionData() {
		return mSelectedSalesItem.getNutritionData();
	}

	/**
	 * Requests nutrition for the whole combo through NutritionUtil's bag item list. It does
	 * nothing when the combo is missing, or when it is neither a group nor carries modifiers.
	 */
	public void updateComboNutritionInformation(CustomerCore customerCore, NutritionCore nutritionCore, CoreBaseResponseListener<NutritionData> responseListener){
		if(mComboBagItem == null || mComboMenuItem == null){
			return;
		}

		// only call if the combo is a group or has modifiers.
		if (mComboBagItem.isGroup() || !mComboBagItem.getModifiers().isEmpty()) {
			List<BagItem> bagItems = NutritionUtil.getBagItems(getCurrentLocation(customerCore), mComboBagItem, mComboMenuItem);
			nutritionCore.getNutritionData(bagItems, responseListener);
		}
	}

	public boolean hasNestedSalesGroups(int groupPosition){
		// True when the bucket at groupPosition has nested sales groups; the position must be a
		// valid index into the combo's buckets.
		return !getSalesGroupFromComboMenuItem(groupPosition).getSalesGroups().isEmpty();
	}

	public SalesGroup getSalesGroupFromComboMenuItem(int groupPosition){
		List<SalesGroup> salesGroups = mComboMenuItem.getSalesGroups();

		SalesGroup salesGroup = salesGroups.get(groupPosition);

		return salesGroup;
	}

	public SalesItem getSalesItemFromComboMenuItem(int salesItemId){
		SalesItem salesItem = mComboMenuItem.getSalesItemWithId(salesItemId);

		return salesItem;
	}

	public NutritionData getCurrentNutritionData(){
		return mCurrentItem.getNutritionData();
	}

	public String getCalorieRangeForCurrentItem(){
		// Stays empty while the current item has no nutrition data yet.
		NutritionData nutritionData = getCurrentNutritionData();
		return nutritionData != null ? nutritionData.getCalorieRange() : "";
	}

	public int getComboBagItemMenuId(){
		return mComboBagItem.getMenuItemId();
	}

	/**
	 * Fetches the menu item behind the combo bag item's menu id, with the result delivered to the
	 * callback.
	 */
	public void getMenuItem(EvretroLocation currentLocation, MenuCore menuCore, MenuCore.MenuItemFetchCallback menuItemFetchCallback) {
		menuCore.getMenuItem(currentLocation, getComboBagItemMenuId(), menuItemFetchCallback);
	}

	/**
	 * Returns whether mSelectedSalesItem has a CUSTOMIZATION group and records any selection group
	 * it finds. Unlike processModifierGroupsForUpdate, it does not clear mSelectionGroup first, so
	 * a previous group survives when none matches.
	 */
	public boolean shouldShowCustomize(ShoppingBagCore shoppingBagCore) {
		mShowCustomize = false;

		List<ModifierGroup> modifierGroups = mSelectedSalesItem.getModifierGroups();

		if (modifierGroups != null && !modifierGroups.isEmpty()) {
			for (ModifierGroup group : modifierGroups) {

				if (group.getDisplayCode() == DisplayCode.SELECTION
						|| (this.showSelectionsForFreestyleDrink(shoppingBagCore) && group.getDisplayCode() == DisplayCode.FREESTYLE)) {
					mSelectionGroup = group;
				}

				if (group.getDisplayCode() == DisplayCode.CUSTOMIZATION) {
					mShowCustomize = true;
				}
			}
		}

		return mShowCustomize;
	}

	public EvretroLocation getCurrentLocation(CustomerCore customerCore) {
		return customerCore.loadCurrentLocation();
	}

	public void updateCurrentItem(){
		updateCurrentItemWithComboBagItem();
	}

	/**
	 * Rebuilds the working item from mSelectedSalesItem and reuses the modifiers already stored on
	 * the combo's child for this step, if any. The product group id is copied from the combo bag
	 * item.
	 */
	private void updateCurrentItemWithComboBagItem(){
		List<ModifierInstance> modifiers = getAppliedModifiersFromComboBagItem();
		mCurrentItem = new BagItem(mSelectedSalesItem, modifiers);

		mCurrentItem.setProductGroupId(mComboBagItem.getProductGroupId());
	}

	private List<ModifierInstance> getAppliedModifiersFromComboBagItem(){
		if(moreBagItemsAvailable()){
			// The reused modifier list is passed to the new BagItem as it is returned by the
			// child.
			return mComboBagItem.getBagItems().get(mSalesGroupIndex).getModifiers();
		}else{
			return new ArrayList<>();
		}
	}

	private boolean moreBagItemsAvailable(){
		// The bounds check and the null check keep the index lookup safe for a step that has no
		// child yet.
		return mComboBagItem != null && mComboBagItem.getBagItems().size() > mSalesGroupIndex
				&& mComboBagItem.getBagItems().get(mSalesGroupIndex) != null;
	}

	boolean showSelectionsForFreestyleDrink(ShoppingBagCore shoppingBagCore) {
		OrderMode mode = shoppingBagCore.getOrderMode();
		boolean show;
		// Without an order mode, freestyle groups are never treated as selections.
		if (mode == null) {
			return false;
		}

		// order mode ids 0 and 3 always show selections
		switch (mode.getId()) {
			case 0:
			case 3:
				show = true;
				break;

			default:
				// Other modes show freestyle selections only where the current location does not
				// report the freestyle flag.
				show = !this.mCurrentLocation.getHasCokeFreestyle();
		}

		return show;
	}
}
