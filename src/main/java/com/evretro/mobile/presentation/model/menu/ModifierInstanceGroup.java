/*
 * Turns a ModifierGroup's limits and modifiers into a sorted list of ModifierInstance objects. The
 * constructor fills the list, and setAppliedModifiers then overlays a saved selection onto it. In
 * basics mode the list is filled only for a group that allows one item and whose modifiers are all
 * add/remove. In other modes, modifiers already listed as defaults are excluded. Helpers report
 * whether every instance is add/remove and how many units are applied.
 */
package com.evretro.mobile.presentation.model.menu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ModifierInstanceGroup implements Serializable {
    static final long serialVersionUID = 1L;
    private String mDisplayName;
    private String mName;
    private int mModifierGroupId;
    private int mMaximumItems;

    /**
     * Starts equal to the maximum item count and changes only through setMaxItemsAvailable.
     */
    private int mMaxItemsAvailable;
    private int mMinimumItems;
    private int mPerOptionMaximum;
    private int mPerOptionMinimum;
    /**
     * The constructor overwrites this default with the group's display code.
     */
    private DisplayCode mDisplayCode = DisplayCode.CUSTOMIZATION;//Default code
    private List<ModifierInstance> mModifiers = new ArrayList<>();

    /**
     * In basics mode, a group that does not pass the add/remove and single-item check produces an
     * empty list.
     */
    public ModifierInstanceGroup(ModifierGroup modifierGroup, List<Modifier> defaultModifiers, boolean areBasics) {
        mDisplayName = modifierGroup.getDisplayName();
        mName = modifierGroup.getName();
        mModifierGroupId = modifierGroup.getId();
        mMaximumItems = modifierGroup.getMaximumItems();
        mMaxItemsAvailable = mMaximumItems;
        mMinimumItems = modifierGroup.getMinimumItems();
        mPerOptionMaximum = modifierGroup.getPerOptionMaximum();
        mPerOptionMinimum = modifierGroup.getPerOptionMinimum();
        mDisplayCode = modifierGroup.getDisplayCode();
        if ( areBasics ) {
            if ( modifierGroup.areAllModifiersAddRem() && modifierGroup.getMaximumItems() == 1 ) {
                // Holds the price of the first default modifier. It stays 0 when no default
                // exists, so only options priced at or below 0 are cleared. Example: with a
                // default price of 0.5, a 0.4 option becomes 0 and a 0.8 option keeps 0.8.
                float defaultPrice = 0.0f;
                for ( Modifier modifier : modifierGroup.getModifiers() ) {
                    if ( modifier.IsDefault() ) {
                        defaultPrice = modifier.getPrice();

                        break;
                    }
                }

                for ( Modifier modifier : modifierGroup.getModifiers() ) {
                    ModifierInstance modifierInstance = new ModifierInstance(modifier);
                    // Every basics instance starts with action id 2 applied, whatever its default
                    // state.
                    modifierInstance.setAction(ModifierAction.getModifierActionByActionId(2));

                    // options priced at or below the default are free
                    if ( modifierInstance.getPrice() <= defaultPrice ) {
                        modifierInstance.clearPrice();
                    }

                    mModifiers.add(modifierInstance);
                }
            }
        } else {
            // Exclusion matches by sales item modifier id only.
            for ( Modifier modifier : modifierGroup.getModifiers() ) {
                // Create ModifierInstance from Modifier and add it to the list
                if ( !isIncludedIn(modifier, defaultModifiers) ) {
                    mModifiers.add(new ModifierInstance(modifier));
                }
            }
        }
        // Orders the instances by master sequence and then by id, as compareTo defines.
        Collections.sort(mModifiers);
    }

    /**
     * Returns false for an empty list.
     */
    private boolean isIncludedIn(Modifier modifier, List<Modifier> modifiers) {
        for ( Modifier elem : modifiers ) {
            if ( elem.getSalesItemModifierId() == modifier.getSalesItemModifierId() ) {
                return true;
            }
        }

        return false;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getName() {
        return mName;
    }

    public int getModifierGroupId() {
        return mModifierGroupId;
    }

    public int getMaximumItems() {
        return mMaximumItems;
    }

    public int getMinimumItems() {
        return mMinimumItems;
    }

    public int getPerOptionMaximum() {
        return mPerOptionMaximum;
    }

    public int getPerOptionMinimum() {
        return mPerOptionMinimum;
    }

    public DisplayCode getDisplayCode() {
        return mDisplayCode;
    }

    public List<ModifierInstance> getModifiers() {
        return mModifiers;
    }

    /**
     * Every instance with a matching id gets the action and quantity, because the inner loop does
     * not stop at the first match. Appended instances are the caller's own objects, not copies,
     * and the list is re-sorted afterwards.
     */
    public void setAppliedModifiers(List<ModifierInstance> modifiers, boolean areBasics) {
        // Copy action and quantity onto matching modifiers; unmatched ones are appended for basics
        List<ModifierInstance> unmatchedModifiers = new ArrayList<>();

        for ( ModifierInstance appliedModifier : modifiers ) {
            boolean isModifierUnmatched = true;

            for ( int i = 0; i < mModifiers.size(); i++ ) {
                ModifierInstance eachMod = mModifiers.get(i);

                if ( mModifiers.get(i).getId() == appliedModifier.getId() ) {
                    eachMod.setAction(appliedModifier.getAction());
                    eachMod.setQuantity(appliedModifier.getQuantity());

                    isModifierUnmatched = false;
                }
            }

            if ( areBasics && isModifierUnmatched ) {
                unmatchedModifiers.add(appliedModifier);
            }
        }

        mModifiers.addAll(unmatchedModifiers);

        Collections.sort(mModifiers);
    }

    /**
     * Returns true for an empty list.
     */
    public boolean areAllModifiersAddRem() {
        for ( ModifierInstance modifierInstance : mModifiers ) {
            if ( modifierInstance.getStyleCode() != StyleCode.ADD_REM ) {
                return false;
            }
        }
        return true;
    }

    /**
     * Quantity-style instances add their applied quantity, and any other instance adds 1 when an
     * action other than id 2 is applied. Example: a quantity-style instance at 2 plus one
     * add/remove instance with action id 3 gives 3.
     */
    public int getTotalQuantityApplied() {
        int totalQuantityApplied = 0;

        for ( ModifierInstance modifierInstance : mModifiers ) {
            if ( modifierInstance.isQuantityStyle() ) {
                totalQuantityApplied += modifierInstance.getQuantity();
            } else if ( modifierInstance.getAction() != null
                    && modifierInstance.getAction().getId() != 2  // action 2 is not counted
            ) {
                totalQuantityApplied += 1;
            }
        }

        return totalQuantityApplied;
    }

    public int getMaxItemsAvailable() {
        return mMaxItemsAvailable;
    }

    public void setMaxItemsAvailable(int maxItemsAvailable) {
        mMaxItemsAvailable = maxItemsAvailable;
    }
}
