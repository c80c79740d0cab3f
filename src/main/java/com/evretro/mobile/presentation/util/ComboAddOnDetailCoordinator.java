/*
 * Holds the editing state for one sales group of a combo: which sales item is chosen, the bag item
 * being built from it, and the combo bag item it is written back into at mSalesGroupIndex.
 * Selecting an item (updateSelectedSalesItem), rebuilding mCurrentItem (updateCurrentItem),
 * scanning modifier groups (processModifierGroupsForUpdate) and refreshing nutrition all work on
 * the current item that updateComboBagItem later writes into the combo. Nutrition requests deliver
 * their results to the listener stored by setNutritionDataCallback. mComboMenuItem is set only
 * through setComboMenuItem, so the swap and nested-group checks need that call first.
 */
package com.evretro.mobile.presentation.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.menu.menu.MenuCore;
import com.evretro.mobile.core.menu.nutrition.NutritionCore;
import com.evretro.mobile.network.model.menu.NutritionData;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.menu.DisplayCode;
import com.evretro.mobile.presentation.model.menu.MenuItem;
import com.evretro.mobile.presentation.model.menu.ModifierGroup;
import com.evretro.mobile.presentation.model.menu.ModifierInstance;
import com.evretro.mobile.presentation.model.menu.SalesGroup;
import com.evretro.mobile.presentation.model.menu.SalesItem;
import com.evretro.mobile.presentation.widget.actiondialog.ActionItem;

import java.util.ArrayList;
import java.util.List;

import java9.util.Lists;

public class ComboAddOnDetailCoordinator {
    /**
     * Full combo menu item; the constructor does not set it, so it is null until setComboMenuItem
     * runs, and shouldShowSwap, hasNestedSalesGroups and the combo lookups read it.
     */
    private MenuItem mComboMenuItem;
    private BagItem mComboBagItem;
    private SalesGroup mCurrentSalesGroup;
    /**
     * Bag item being edited for this sales group, rebuilt by updateCurrentItem and
     * updateSelectedSalesItem and written into the combo by updateComboBagItem; null until one of
     * those or setCurrentItem runs.
     */
    private BagItem mCurrentItem;
    private SalesItem mSelectedSalesItem;
    /**
     * Last SELECTION modifier group found by processModifierGroupsForUpdate; it stays null if no
     * such group was found or that method has not run.
     */
    private ModifierGroup mSelectionGroup;
    private CoreBaseResponseListener<NutritionData> mNutritionDataCallback;
    private NutritionCore mNutritionCore;
    private CustomerCore mCustomerCore;
    private MenuCore mMenuCore;
    /**
     * Only ever set to true, so after several scans it stays true if any scanned item had a
     * CUSTOMIZATION group.
     */
    private boolean mShowCustomize = false;

    /**
     * Position of this group both in the combo menu item's sales groups and in the combo bag
     * item's list of bag items; index 0 gets extra handling in updateComboBagItem.
     */
    private int mSalesGroupIndex;

    public ComboAddOnDetailCoordinator(int salesGroupIndex, BagItem comboBagItem, SalesGroup currentSalesGroup,
                                       SalesItem selectedSalesItem, CustomerCore customerCore, MenuCore menuCore,
                                       NutritionCore nutritionCore) {
        mComboBagItem = comboBagItem;
        mCurrentSalesGroup = currentSalesGroup;
        mSalesGroupIndex = salesGroupIndex;
        mSelectedSalesItem = selectedSalesItem;
        mCustomerCore = customerCore;
        mMenuCore = menuCore;
        mNutritionCore = nutritionCore;
    }

    /**
     * Writes mCurrentItem into the combo bag item. For index 0 the slot is first replaced with
     * what updateComboEntree builds from the selected sales item. After that, an existing slot at
     * the index is updated, otherwise the item is appended. Example: with two saved bag items and
     * index 1 the slot is updated; with one saved item and index 1 the item is appended and lands
     * at position 1.
     */
    public void updateComboBagItem() {
        if (mSalesGroupIndex == 0) {
            mComboBagItem.getBagItems().set(mSalesGroupIndex, mComboBagItem.updateComboEntree(mSelectedSalesItem, mSalesGroupIndex));
        }

        if (mComboBagItem.getBagItems() != null && mComboBagItem.getBagItems().size() > mSalesGroupIndex) {
            mComboBagItem.updateBagItem(mSalesGroupIndex, mCurrentItem);
        } else {
            mComboBagItem.addBagItem(mCurrentItem);
        }
    }

    /**
     * Builds a new coordinator on every call, so nothing is carried between calls; isSauceSelected
     * creates one just to ask whether a sauce is chosen.
     */
    public SauceSelectorCoordinator getSauceSelectorCoordinatorInstance() {
        // The selection group's id is the sauce group id the coordinator looks up; this throws if
        // processModifierGroupsForUpdate found no SELECTION group.
        int selectionGroupId = mSelectionGroup.getId();
        return new SauceSelectorCoordinator(mSelectedSalesItem, mCurrentItem, selectionGroupId);
    }

    /**
     * Requests nutrition for a copy of the current item whose modifiers are replaced by the full
     * list ItemModifiersCoordinator derives for the current location and selected sales item. The
     * result goes to the listener set by setNutritionDataCallback.
     */
    public void updateNutritionWithNewData() {
        final EvretroLocation currentLocation = getCurrentLocation();
        BagItem oldBagItem = new BagItem(mCurrentItem);
        List<ModifierInstance> modifierList = ItemModifiersCoordinator.allModifierInstancesForBagItem
                (currentLocation, oldBagItem, mSelectedSalesItem);
        oldBagItem.setModifiers(modifierList);
        List<BagItem> bagList = Lists.of(oldBagItem);
        mNutritionCore.getNutritionData(bagList, mNutritionDataCallback);
    }

    public void getNutritionData(List<BagItem> bagItems) {
        mNutritionCore.getNutritionData(bagItems, mNutritionDataCallback);
    }

    public NutritionData getSelectedSalesItemNutritionData() {
        return mSelectedSalesItem.getNutritionData();
    }

    /**
     * Returns an empty string when no nutrition data is attached to the current item yet.
     */
    public String getCalorieRangeForCurrentItem() {
        String calorieRange = "";
        NutritionData nutritionData = mCurrentItem.getNutritionData();
        if (nutritionData != null) {
            calorieRange = nutritionData.getCalorieRange();
        }
        return calorieRange;
    }

    /**
     * True only when more than one sales item yields an option. Example: three items, one with a
     * blank short description and a blank display name, give two options, so the button shows.
     */
    public boolean shouldShowSizeButton() {
        List<ActionItem> dialogOptions = getUpdateSizeDialogOptions();
        return dialogOptions.size() > 1;
    }

    /**
     * Looks up the menu item whose id is taken from the combo bag item, at the given location; the
     * result is handed to the callback.
     */
    public void getMenuItem(EvretroLocation currentLocation, MenuCore.MenuItemFetchCallback callback) {
        int itemId = getComboBagItemMenuId();
        mMenuCore.getMenuItem(currentLocation, itemId, callback);
    }

    /**
     * When the selected sales item is the one mCurrentItem already holds, the current item is
     * rebuilt with no modifiers. Otherwise it is rebuilt with the modifiers saved in the combo bag
     * item at this group's index.
     */
    public void updateCurrentItem() {
        if (currentItemAndSelectedItemAreTheSame()) {
            updateCurrentItemWithSelectedItem();
        } else {
            updateCurrentItemWithComboBagItem();
        }

    }

    private void updateCurrentItemWithComboBagItem() {
        // Rebuild the current item from the selected sales item, keeping the
        // modifiers already saved in the combo bag item for this sales group.

        List<ModifierInstance> appliedModifiers = getAppliedModifiersFromComboBagItem();
        mCurrentItem = new BagItem(mSelectedSalesItem, appliedModifiers);
        mCurrentItem.setProductGroupId(mComboBagItem.getProductGroupId());

    }

    @NonNull
    private List<ModifierInstance> getAppliedModifiersFromComboBagItem() {
        List<ModifierInstance> appliedModifiers;
        if (moreBagItemsAvailable()) {
            appliedModifiers = mComboBagItem.getBagItems().get(mSalesGroupIndex).getModifiers();
        } else {
            appliedModifiers = new ArrayList<>();
        }
        return appliedModifiers;
    }

    /**
     * Bounds and null are checked before the lookup so that a group with no saved entry yet (for
     * example index 2 with two saved items) falls back to no modifiers instead of throwing.
     */
    private boolean moreBagItemsAvailable() {
        return mComboBagItem != null && mComboBagItem.getBagItems().size() > mSalesGroupIndex
                && mComboBagItem.getBagItems().get(mSalesGroupIndex) != null;
    }

    /**
     * A null on either side counts as different, which sends updateCurrentItem down the combo-bag
     * path.
     */
    private boolean currentItemAndSelectedItemAreTheSame() {
        return mCurrentItem != null && mSelectedSalesItem != null
                && (mSelectedSalesItem.getSalesItemId() == mCurrentItem.getSalesItemId());
    }

    private void updateCurrentItemWithSelectedItem() {
        List<ModifierInstance> appliedModifiers = new ArrayList<>();
        mCurrentItem = new BagItem(mSelectedSalesItem, appliedModifiers);
    }

    /**
     * The argument is used as a position in the current sales group's item list, the same value
     * the size dialog options carry as their id, not looked up as an id; the new current item
     * starts with no modifiers.
     */
    public void updateSelectedSalesItem(int salesItemId) {
        mSelectedSalesItem = getSalesItemFromSalesGroup(salesItemId);

        List<ModifierInstance> modifierInstances = new ArrayList<>();

        mCurrentItem = new BagItem(mSelectedSalesItem, modifierInstances);
    }

    /**
     * With no modifiers, the selected sales item's own nutrition data is copied onto the current
     * item directly; with modifiers, a new request goes through the nutrition core.
     */
    public void updateNutrition() {
        if (currentItemHasModifiers()) {
            updateNutritionWithNewData();
        } else {
            updateCurrentItemNutritionFromSelectedSalesItem();
        }
    }

    private void updateCurrentItemNutritionFromSelectedSalesItem() {
        NutritionData nutritionData = getSelectedSalesItemNutritionData();
        mCurrentItem.setNutritionData(nutritionData);
    }

    /**
     * Must run before getSauceSelectorCoordinatorInstance and getSelectionGroupDisplayName, which
     * read mSelectionGroup. A later SELECTION group replaces an earlier one, and mSelectionGroup
     * is not cleared when none is found.
     */
    public void processModifierGroupsForUpdate() {
        List<ModifierGroup> modifierGroups = mSelectedSalesItem.getModifierGroups();
        for (ModifierGroup modifierGroup : modifierGroups) {

            DisplayCode displayCode = modifierGroup.getDisplayCode();

            if (displayCode == DisplayCode.SELECTION) {
                mSelectionGroup = modifierGroup;
            } else if (displayCode == DisplayCode.CUSTOMIZATION) {
                mShowCustomize = true;
            }
        }
    }

    /**
     * True only when the screen was reached from the menu list or from editing the bag, and the
     * combo's group at this index contains more than one nested sales group.
     */
    public boolean shouldShowSwap(boolean isMenuListPath, boolean isBagModificationPath) {
        return (isMenuListPath || isBagModificationPath) && comboBucketHasMultipleSalesGroups();
    }

    private boolean comboBucketHasMultipleSalesGroups() {
        SalesGroup comboBucket = getCurrentComboBucket();

        return comboBucket != null &&
                comboBucket.getSalesGroups() != null &&
                comboBucket.getSalesGroups().size() > 1;
    }

    @Nullable
    private SalesGroup getCurrentComboBucket() {
        return mComboMenuItem.getSalesGroups().get(mSalesGroupIndex);
    }

    /**
     * The null check guards isSauceSelected, which builds a SauceSelectorCoordinator from
     * mSelectionGroup's id; with no selection group, no sauce is required.
     */
    public boolean isSauceSelectionRequired() {
        return getSelectionGroup() != null && !isSauceSelected();
    }

    public boolean isSauceSelected() {
        return getSauceSelectorCoordinatorInstance().hasSauceSelected();
    }

    /**
     * Falls back to the display name when the short description is null or only whitespace; a
     * short description of two spaces, for example, yields the display name.
     */
    public String getSalesItemDescription(SalesItem salesItem) {
        String shortDescription = salesItem.getShortDescription();

        return shortDescription == null || shortDescription.trim().isEmpty() ? salesItem.getDisplayName() : shortDescription;
    }

    /**
     * Builds one option per sales item in the current group that has a usable description, marking
     * the one that matches the current item as selected.
     */
    public List<ActionItem> getUpdateSizeDialogOptions() {
        List<ActionItem> updateSizeDialogOptions = new ArrayList<>();

        List<SalesItem> salesItems = mCurrentSalesGroup.getSalesItems();

        for (int index = 0; index < salesItems.size(); index++) {
            ActionItem actionItem = getActionItemFromSalesItem(salesItems.get(index), index);
            if (actionItem != null) {
                updateSizeDialogOptions.add(actionItem);
            }
        }
        return updateSizeDialogOptions;
    }

    @Nullable
    private ActionItem getActionItemFromSalesItem(@NonNull SalesItem salesItem, int itemIndex) {
        ActionItem actionItem = null;
        String itemDescription = getSalesItemDescription(salesItem);

        if (itemDescription != null && !itemDescription.trim().isEmpty()) {
            actionItem = new ActionItem(itemIndex, itemDescription);
            actionItem.setSelected(isSalesItemSelected(salesItem));
        }
        return actionItem;
    }

    /**
     * Compares sales item ids, so mCurrentItem must be set before the dialog options are built.
     */
    private boolean isSalesItemSelected(SalesItem salesItem) {
        return mCurrentItem.getSalesItemId() == salesItem.getSalesItemId();
    }

    /**
     * Filters the selected item's modifier groups to customization groups through ModifierGroup
     * and reports whether any remain.
     */
    public boolean selectedSalesItemHasCustomizationGroups() {
        return !ModifierGroup.onlyCustomizationGroups(mSelectedSalesItem.getModifierGroups()).isEmpty();
    }

    public String getSelectionGroupDisplayName() {
        return mSelectionGroup.getDisplayName();
    }

    public int getComboBagItemMenuId() {
        return mComboBagItem.getMenuItemId();
    }

    public EvretroLocation getCurrentLocation() {
        return mCustomerCore.loadCurrentLocation();
    }

    public boolean currentItemHasModifiers() {
        return !mCurrentItem.getModifiers().isEmpty();
    }

    public SalesItem getSalesItemFromSalesGroup(int index) {
        return mCurrentSalesGroup.getSalesItems().get(index);
    }

    /**
     * Reads the nested groups of the combo's group at the given position; this needs
     * setComboMenuItem first.
     */
    public boolean hasNestedSalesGroups(int salesGroupIndex) {
        return !getSalesGroupFromComboMenuItem(salesGroupIndex).getSalesGroups().isEmpty();
    }

    public SalesGroup getSalesGroupFromComboMenuItem(int salesGroupIndex) {
        return mComboMenuItem.getSalesGroups().get(salesGroupIndex);
    }

    public SalesItem getSalesItemFromComboMenuItem(int salesItemId) {
        return mComboMenuItem.getSalesItemWithId(salesItemId);
    }

    public BagItem getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(BagItem currentItem) {
        mCurrentItem = currentItem;
    }

    public SalesItem getSelectedSalesItem() {
        return mSelectedSalesItem;
    }

    public void setSelectedSalesItem(SalesItem selectedSalesItem) {
        mSelectedSalesItem = selectedSalesItem;
    }

    public MenuItem getComboMenuItem() {
        return mComboMenuItem;
    }

    public void setComboMenuItem(MenuItem comboMenuItem) {
        mComboMenuItem = comboMenuItem;
    }

    public BagItem getComboBagItem() {
        return mComboBagItem;
    }

    public void setComboBagItem(BagItem comboBagItem) {
        mComboBagItem = comboBagItem;
    }

    public SalesGroup getCurrentSalesGroup() {
        return mCurrentSalesGroup;
    }

    public void setCurrentSalesGroup(SalesGroup currentSalesGroup) {
        mCurrentSalesGroup = currentSalesGroup;
    }

    public ModifierGroup getSelectionGroup() {
        return mSelectionGroup;
    }

    public void setSelectionGroup(ModifierGroup selectionGroup) {
        mSelectionGroup = selectionGroup;
    }

    public boolean getShowCustomize() {
        return mShowCustomize;
    }

    public int getSalesGroupIndex() {
        return mSalesGroupIndex;
    }

    public void setNutritionDataCallback(CoreBaseResponseListener<NutritionData> callback) {
        mNutritionDataCallback = callback;
    }
}
