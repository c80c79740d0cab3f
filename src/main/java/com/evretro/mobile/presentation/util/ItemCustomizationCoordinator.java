/*
 * Tracks the customization state of one menu item and turns it back into a bag item. The
 * constructor divides an existing bag item's modifiers into customization entries, which go into
 * mAppliedModifiers, and selection entries, which are held aside in mSauceModifiers, then appends
 * the item's default options not already present. The UI reads grouped views of mAppliedModifiers,
 * reports each user choice through updateAppliedModifiers, and can compare against a snapshot from
 * getAppliedModifiersClone with isItemChanged. generateBagItem then drops untouched defaults,
 * re-adds the held selection entries, and writes the result back into the bag item.
 */
package com.evretro.mobile.presentation.util;

import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.menu.Modifier;
import com.evretro.mobile.presentation.model.menu.ModifierGroup;
import com.evretro.mobile.presentation.model.menu.ModifierInstance;
import com.evretro.mobile.presentation.model.menu.ModifierInstanceGroup;
import com.evretro.mobile.presentation.model.menu.SalesItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ItemCustomizationCoordinator{
    private EvretroLocation mLocation;
    private SalesItem mSalesItem;
    private BagItem mBagItem;
    /**
     * Selection-type modifiers from the bag item; no customization method edits them, and
     * generateBagItem adds them back unchanged.
     */
    private List<ModifierInstance> mSauceModifiers = new ArrayList<>();
    /**
     * Working list shared by every query and mutation below; entries are matched by getId, and a
     * default entry is only ever updated in place, never removed.
     */
    private List<ModifierInstance> mAppliedModifiers = new ArrayList<>();


    public ItemCustomizationCoordinator(EvretroLocation location, SalesItem salesItem, BagItem bagItem) {
        mLocation = location;
        mSalesItem = salesItem;
        mBagItem = bagItem;
        List<ModifierInstance> modifierInstances;
        List<Integer> appliedIds;
        if (bagItem != null) {
            // Entries with group id 0 fall into neither this list nor the applied list, so
            // generateBagItem does not write them back.
            mSauceModifiers = getOtherModifierInstances(mBagItem.getModifiers());
            mAppliedModifiers = getCustomizationModifierInstances(mBagItem.getModifiers());
            // Ids already customized in the bag item, used so that each default option appears
            // only once in the applied list.
            appliedIds = BagItem.getModifierIds(mAppliedModifiers);
            modifierInstances = new ArrayList<>();
            if (mSalesItem != null) {
                for (Modifier defaultModifier : mSalesItem.getDefaultCustomizationOptions()) {
                    if (!appliedIds.contains(defaultModifier.getSalesItemModifierId())) {
                        ModifierInstance modifierInstance = new ModifierInstance(defaultModifier);
                        modifierInstance.setAction(modifierInstance.getDefaultAction());
                        modifierInstance.setQuantity(modifierInstance.getDefaultQuantity());
                        modifierInstances.add(modifierInstance);
                    }
                }
            }
            // Missing defaults go after the bag item's own modifiers, so list order depends on the
            // bag item's order.
            mAppliedModifiers.addAll(modifierInstances);
        }
    }

    public EvretroLocation getLocation() {
        return mLocation;
    }
    public SalesItem getSalesItem(){
        return mSalesItem;
    }
    public BagItem getBagItem(){
        return mBagItem;
    }
    /**
     * Collects applied modifiers from each default group and sorts them by ModifierInstance's
     * natural order; requires a non-null mSalesItem, because this method has no null check.
     */
    public List<ModifierInstance> getAppliedBasicModifiers(){
        List<ModifierInstance> tempInstances = new ArrayList<>();
        for(ModifierGroup tempModifierGroup: mSalesItem.getDefaultCustomizationModifierGroups()){
            tempInstances.addAll(getAppliedModifiersByGroup(tempModifierGroup, true));
        }
        Collections.sort(tempInstances);
        return tempInstances;
    }
    public List<ModifierInstance> getAppliedExtraModifiers(){
        List<ModifierInstance> tempInstances = new ArrayList<>();
        for(ModifierGroup tempModifierGroup: mSalesItem.getExtraCustomizationModifierGroups()){
            tempInstances.addAll(getAppliedModifiersByGroup(tempModifierGroup, false));
        }
        Collections.sort(tempInstances);
        return tempInstances;
    }
    /**
     * Returns the live list rather than a snapshot, so changes made by the caller change this
     * coordinator's state.
     */
    public List<ModifierInstance> getAppliedModifiers(){
        return mAppliedModifiers;
    }
    /**
     * Clones each entry, so later updateAppliedModifiers calls on the originals do not alter the
     * snapshot that isItemChanged compares against.
     */
    public List<ModifierInstance> getAppliedModifiersClone(){
        List<ModifierInstance> tempClonedModifierInstances = new ArrayList<>();
        for(ModifierInstance tempInstance: mAppliedModifiers){
            tempClonedModifierInstances.add(tempInstance.clone());
        }
        return tempClonedModifierInstances;
    }
    /**
     * Keeps changed defaults and all non-defaults, adds the selection entries, and sorts the
     * result. An existing bag item is updated in place and returned; otherwise a new BagItem is
     * built from the sales item.
     */
    public BagItem generateBagItem(){
        List<ModifierInstance> finalBagItemModifierList = new ArrayList<>();
        finalBagItemModifierList.addAll(removeNonModifiedDefaults(mAppliedModifiers));
        finalBagItemModifierList.addAll(mSauceModifiers);
        Collections.sort(finalBagItemModifierList);
        if (mBagItem != null) {
            mBagItem.setModifiers(finalBagItemModifierList);
        }
        return (mBagItem != null) ? mBagItem : new BagItem(mSalesItem,finalBagItemModifierList);
    }
    public List<ModifierInstanceGroup> getDefaultModifierGroups(){
        if(mSalesItem==null){
            return new ArrayList<>();
        }
        List<ModifierInstanceGroup> modifierInstanceGroups = getModifierInstanceGroupsByType(mSalesItem.getDefaultCustomizationModifierGroups(),true);
        // Extras are built only to learn how much of each shared group is already used. For
        // example, a group with maximum 3 and 1 extra applied gets 2 available in the default
        // view.
        List<ModifierInstanceGroup> extrasAlreadyApplied = getModifierInstanceGroupsByType(mSalesItem.getExtraCustomizationModifierGroups(),false);
        updateGroupMaximumAvailable(modifierInstanceGroups, extrasAlreadyApplied);
        return modifierInstanceGroups;
    }
    public List<ModifierInstanceGroup> getExtraModifierGroups(){
        if(mSalesItem==null){
            return new ArrayList<>();
        }
        // Mirror of getDefaultModifierGroups: extra groups are capped by the quantity the default
        // side of the same group already uses.
        List<ModifierInstanceGroup> modifierInstanceGroups = getModifierInstanceGroupsByType(mSalesItem.getExtraCustomizationModifierGroups(),false);
        List<ModifierInstanceGroup> defaultsAlreadyApplied = getModifierInstanceGroupsByType(mSalesItem.getDefaultCustomizationModifierGroups(),true);
        updateGroupMaximumAvailable(modifierInstanceGroups, defaultsAlreadyApplied);
        return modifierInstanceGroups;
    }


    /**
     * Add/remove and amount styles route action id -1 or 2 to removal and any other id to adding.
     * Quantity style routes a quantity of zero or less to removal. The two checks are independent,
     * so an instance reporting both styles goes through both.
     */
    public void updateAppliedModifiers(ModifierInstance selectedModifier){
        if(selectedModifier.isAddRemStyle() || selectedModifier.isAmountStyle()) {
            if(selectedModifier.getActionId()==-1 || selectedModifier.getActionId()==2) {
                removeModifierInstance(selectedModifier);
            }else{
                addModifierInstance(selectedModifier);
            }
        }
        if(selectedModifier.isQuantityStyle()){
            if(selectedModifier.getQuantity()<=0){
                removeModifierInstance(selectedModifier);
            }else{
                addModifierInstance(selectedModifier);
            }
        }
    }
    /**
     * Returns true as soon as any applied entry is a non-default, or is a default whose quantity
     * (quantity style) or action id (add/remove or amount style) differs from its default.
     */
    public boolean isItemCustomized(){
        for(ModifierInstance modifierInstance:mAppliedModifiers){
            if(modifierInstance.isDefault()) {
                if (modifierInstance.isQuantityStyle() && modifierInstance.getQuantity() != modifierInstance.getDefaultQuantity()) {
                    return true;
                } else if (modifierInstance.isAddRemStyle() || modifierInstance.isAmountStyle()) {
                    if (modifierInstance.getActionId() != modifierInstance.getDefaultActionId()) {
                        return true;
                    }
                }
            }else{
                return true;
            }
        }
        return false;
    }
    /**
     * Compares position by position, so the same modifiers in a different order count as a change;
     * a size difference returns true before any element is read.
     */
    public boolean isItemChanged(List<ModifierInstance> comparisonModifiers){
        if(mAppliedModifiers.size() !=comparisonModifiers.size()){
            return true;
        }
        for(int x =0;x<mAppliedModifiers.size();x++){
            ModifierInstance currentModifierInstance= mAppliedModifiers.get(x);
            ModifierInstance comparisonModifierInstance= comparisonModifiers.get(x);
            if(currentModifierInstance.getStyleCode()!=comparisonModifierInstance.getStyleCode()){
                return true;
            }
            if(currentModifierInstance.isQuantityStyle() && currentModifierInstance.getQuantity() != comparisonModifierInstance.getQuantity()){
                return true;
            }else if(currentModifierInstance.isAddRemStyle()||currentModifierInstance.isAmountStyle()) {
                if(currentModifierInstance.getActionId() != comparisonModifierInstance.getActionId()){
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Builds the full group list only to count it; with a sales item this equals the number of
     * default customization groups.
     */
    public boolean shouldEnableBasics() {
        return getDefaultModifierGroups().size() > 0;
    }
    public boolean shouldEnableExtras() {
        return getExtraModifierGroups().size() > 0;
    }


    /**
     * Keeps entries that have a non-zero group id and are flagged as customizations. They are
     * passed through ModifierInstance's single-argument constructor rather than added as they are.
     */
    private List<ModifierInstance> getCustomizationModifierInstances(List<ModifierInstance> instances) {
        List<ModifierInstance> tempInstances = new ArrayList<>();
        for (ModifierInstance instance : instances) {
            if (instance.getGroupId() != 0) {
                if (instance.isCustomization()) {
                    tempInstances.add(new ModifierInstance(instance));
                }
            }
        }

        return tempInstances;
    }
    /**
     * Same filter as above, but keeps selection entries.
     */
    private List<ModifierInstance> getOtherModifierInstances(List<ModifierInstance> instances) {
        List<ModifierInstance> tempInstances = new ArrayList<>();
        for (ModifierInstance instance : instances) {
            if (instance.getGroupId() != 0) {
                if (instance.isSelection()) {
                    tempInstances.add(new ModifierInstance(instance));
                }
            }
        }
        return tempInstances;
    }

    /**
     * Non-default entries always pass. A default passes only if it is add/remove or amount style
     * with a changed action id, or quantity style with a changed quantity or action id. For
     * example, a quantity-style default with default quantity 1 set to 2 is kept, while one left
     * at 1 with its default action is dropped.
     */
    private List<ModifierInstance> removeNonModifiedDefaults(List<ModifierInstance> modifierInstances) {
        List<ModifierInstance> tempFinalModifierList = new ArrayList<>();
        for (ModifierInstance tempModifierInstance : modifierInstances) {
            if (tempModifierInstance.isDefault()) {
                boolean isAddRemActionToo = false;
                boolean isChangedAddRemAction = false;
                boolean isChangedQuantity = false;
                if (tempModifierInstance.isAmountStyle() || tempModifierInstance.isAddRemStyle()) {
                    isAddRemActionToo = true;
                }
                if (tempModifierInstance.getActionId() != tempModifierInstance.getDefaultActionId()) {
                    isChangedAddRemAction = true;
                }
                if (tempModifierInstance.getQuantity() != tempModifierInstance.getDefaultQuantity()) {
                    isChangedQuantity = true;
                }
                if (isAddRemActionToo && isChangedAddRemAction) {
                    tempFinalModifierList.add(tempModifierInstance);
                } else if (tempModifierInstance.isQuantityStyle() && (isChangedQuantity || isChangedAddRemAction)) {
                    tempFinalModifierList.add(tempModifierInstance);
                }
            } else {
                tempFinalModifierList.add(tempModifierInstance);
            }
        }
        return tempFinalModifierList;
    }
    private void updateGroupMaximumAvailable(List<ModifierInstanceGroup> groups, List<ModifierInstanceGroup> modifierInstanceGroupsToCompare){
        for(ModifierInstanceGroup modifierInstanceGroupedToModify: groups) {
            for(ModifierInstanceGroup modifierInstanceGroupToCompare:  modifierInstanceGroupsToCompare){
                if(modifierInstanceGroupedToModify.getModifierGroupId() == (modifierInstanceGroupToCompare.getModifierGroupId())){
                    // Available count is the group maximum minus the quantity applied in the other
                    // view's group with the same id; with several matching groups, the last match
                    // wins.
                    modifierInstanceGroupedToModify.setMaxItemsAvailable(modifierInstanceGroupedToModify.getMaximumItems()-modifierInstanceGroupToCompare.getTotalQuantityApplied());
                }
            }
        }
    }
    private List<ModifierInstanceGroup> getModifierInstanceGroupsByType(List<ModifierGroup> modifierGroups, boolean isDefault){
        List<ModifierInstanceGroup> listModifierInstanceGroups = new ArrayList<>();
        for(ModifierGroup modifierGroup:modifierGroups) {
            // Every group receives the item's full default option list; the applied entries below
            // are filtered to this group.
            ModifierInstanceGroup modifierInstanceGroup = new ModifierInstanceGroup(modifierGroup, mSalesItem.getDefaultCustomizationOptions(), isDefault);
            List<ModifierInstance> modifierInstances = getAppliedModifiersByGroup(modifierGroup, isDefault);
            modifierInstanceGroup.setAppliedModifiers(modifierInstances,isDefault);
            listModifierInstanceGroups.add(modifierInstanceGroup);
        }
        return listModifierInstanceGroups;
    }
    private List<ModifierInstance> getAppliedModifiersByGroup(ModifierGroup modifierGroup, boolean isDefault){
        List<ModifierInstance> listModifierInstances = new ArrayList<>();
        for(ModifierInstance modifierInstance:mAppliedModifiers){
            if(modifierInstance.getGroupId()==modifierGroup.getId()) {
                // A single-choice add/remove group takes applied entries whatever their default
                // flag, so the same instance appears in both the default and the extra views of
                // that group.
                if (modifierGroup.areAllModifiersAddRem()&&modifierGroup.getMaximumItems()==1) {
                    //add the applied modifier if it is an Add/Rem group that applies limit of 1
                    listModifierInstances.add(modifierInstance);
                }else if (isDefault == modifierInstance.isDefault()) {
                    listModifierInstances.add(modifierInstance);
                }
            }
        }
        return listModifierInstances;
    }
    private void removeModifierInstance(ModifierInstance modifierInstance){
        if(modifierInstance.isDefault()){//a default modifier stays in the list, only its action and quantity change
            for(ModifierInstance tempInstance:mAppliedModifiers){
                if(tempInstance.getId()==modifierInstance.getId()){
                    tempInstance.setAction(modifierInstance.getAction());
                    tempInstance.setQuantity(modifierInstance.getQuantity());
                    break;
                }
            }
        }else{
            // The scan does not stop at a match, so if an id appears twice the last occurrence is
            // removed, and only one.
            int index=-1;
            for(int x=0;x<mAppliedModifiers.size();x++) {
                ModifierInstance tempInstance = mAppliedModifiers.get(x);
                if (tempInstance.getId()==modifierInstance.getId()){
                    index=x;
                }
            }
            if(index>=0) {
                mAppliedModifiers.remove(index);
            }
        }
    }
    /**
     * A default is only updated if it is already in the list; if it is not found, nothing is
     * added. A non-default overwrites the action and quantity of the matching entry, or is
     * appended when absent.
     */
    private void addModifierInstance(ModifierInstance modifierInstance){
        if(modifierInstance.isDefault()){
            for(ModifierInstance tempInstance:mAppliedModifiers){
                if(tempInstance.getId() == modifierInstance.getId()) {
                    tempInstance.setAction(modifierInstance.getAction());
                    tempInstance.setQuantity(modifierInstance.getQuantity());
                    break;
                }
            }
        }else{
            boolean containsModifier= false;
            for(ModifierInstance tempInstance: mAppliedModifiers){
                if(tempInstance.getId()==modifierInstance.getId()){
                    // Make sure to set the action and quantity properly.
                    tempInstance.setAction(modifierInstance.getAction());
                    tempInstance.setQuantity(modifierInstance.getQuantity());

                    containsModifier=true;
                    break;
                }
            }
            if(!containsModifier) {
                // The caller's own object is stored, so later changes the caller makes to it show
                // up in the applied list.
                mAppliedModifiers.add(modifierInstance);
            }
        }
    }
}
