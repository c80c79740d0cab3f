/*
 * Holds the sauce choice for one sales item. The constructor resolves the sauce modifier group,
 * the item's default sauce and the bag item's current modifiers. Callers then read the candidates
 * and the current selection, change the selection through updateSelectedSauce, and call
 * generateBagItem to write the result back. Non-sauce bag modifiers are parked in mOtherModifiers
 * so they survive regeneration. The selected and default sauce instances are mutated in place.
 */
package com.evretro.mobile.presentation.util;

import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.menu.DisplayCode;
import com.evretro.mobile.presentation.model.menu.Modifier;
import com.evretro.mobile.presentation.model.menu.ModifierAction;
import com.evretro.mobile.presentation.model.menu.ModifierGroup;
import com.evretro.mobile.presentation.model.menu.ModifierInstance;
import com.evretro.mobile.presentation.model.menu.SalesItem;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SauceSelectorCoordinator
{
    /**
     * Candidates hold one new ModifierInstance per modifier of the resolved group; the list is
     * empty when no group has the given id.
     */
    private final List<ModifierInstance> mSauceModifiers = new LinkedList<>();
    private final List<ModifierInstance> mOtherModifiers = new LinkedList<>();
    private final SalesItem mSalesItem;
    private final BagItem mBagItem;
    private final int modifierGroupId;
    private ModifierInstance mSelectedSauce;
    private ModifierInstance mDefaultSauce;
    private ModifierGroup mModifierGroup;

    public SauceSelectorCoordinator(SalesItem item, BagItem bagItem, int sauceGroupId)
    {
        mSalesItem = item;
        mBagItem = bagItem;
        modifierGroupId = sauceGroupId;
        mOtherModifiers.clear();

        initializeAvailableModifiers(sauceGroupId);

        if(bagItem != null)
        {
            if(mSalesItem != null)
            {
                List<Modifier> defaults = mSalesItem.getDefaultSelectionOptions();
                for(Modifier modifier : defaults)
                {
                    // Only the first default option in the sauce group counts, because of the
                    // break below. The default and the selection each get their own instance.
                    if(modifier.getModifyGroupId() == sauceGroupId)
                    {
                        mDefaultSauce = new ModifierInstance(modifier);

                        // Nothing sets the selection earlier in the constructor, so this branch
                        // always runs.
                        if(mSelectedSauce == null)
                        {
                            mSelectedSauce = new ModifierInstance(modifier);
                        }

                        break;
                    }
                }
            }

            // Bag modifiers then override the default. Each qualifying sauce goes through
            // updateSelectedSauce, so when several qualify, the last one wins.
            List<ModifierInstance> bagModifiers = bagItem.getModifiers();

            for(ModifierInstance modifier : bagModifiers)
            {
	            // For freestyle sale items every modifier on the bag item is applied as the selected sauce.
                if (mSalesItem != null && mSalesItem.isFreestyle()) {
                	updateSelectedSauce(modifier);
                } else {
                    // Check if this modifier belongs to the sauce modifier group:
                    //      the modifier group id matches or the display code is Selection
	                if(modifier.getGroupId() == sauceGroupId || modifier.getDisplayCode() == DisplayCode.SELECTION)
	                {
	                    // Skip modifiers with action id -1 or 2.
                        if(modifier.getActionId() != -1 &&
			                modifier.getActionId() != 2)
		                {
			                updateSelectedSauce(modifier);
		                }
	                }
	                else
	                {
		                // Sauce-group modifiers with action id -1 or 2 fall through both branches,
		                // so they are neither selected nor kept among the other modifiers.
		                mOtherModifiers.add(modifier);
	                }
                }
            }
        }
    }

    private void initializeAvailableModifiers(int sauceGroupId)
    {
        mSauceModifiers.clear();
        // Resetting first means an id with no matching group leaves no group and no candidates. If
        // several groups share the id, the last one is kept.
        mModifierGroup = null;

        if(mSalesItem != null)
        {
            List<ModifierGroup> groups = mSalesItem.getModifierGroups();

            for(ModifierGroup group : groups)
            {
                if(group.getId() == sauceGroupId)
                {
                    mModifierGroup = group;
                }
            }
        }

        if(mModifierGroup != null)
        {
            List<Modifier> availableSauces = mModifierGroup.getModifiers();

            for(Modifier sauce : availableSauces)
            {
                ModifierInstance instance = new ModifierInstance(sauce);
                mSauceModifiers.add(instance);
            }
        }
    }

    public List<ModifierInstance> getSauceModifiers()
    {
        return mSauceModifiers;
    }

    public String getGroupDisplayName()
    {
        String displayString = "";

        if(mModifierGroup != null)
        {
            displayString = mModifierGroup.getDisplayName();
        }

        return displayString;
    }

    public SalesItem getSalesItem()
    {
    	return mSalesItem;
    }

    public int getSelectedModifierId()
    {
        int id = -1;

        if(mSelectedSauce != null)
        {
            id = mSelectedSauce.getId();
        }

        return id;
    }

    /**
     * Returns -1 when nothing is selected, or when indexOf, which compares with equals, does not
     * find the selection among the candidates.
     */
    public int getSelectedModifierIndex()
    {
        int index = -1;

        if(mSelectedSauce != null)
        {
            index = mSauceModifiers.indexOf(mSelectedSauce);
        }

        return index;
    }

    /**
     * The passed instance itself becomes the selection; its action is reset to its default action
     * and its quantity set to the group's maximum item count. If its id differs from the default
     * sauce's id, the default sauce is marked removed.
     */
    public void updateSelectedSauce(ModifierInstance updatedSauce)
    {
        mSelectedSauce = updatedSauce;
        mSelectedSauce.setAction(mSelectedSauce.getDefaultAction());

        if(mModifierGroup != null)
        {
            mSelectedSauce.setQuantity(mModifierGroup.getMaximumItems());
        }

        if(mDefaultSauce != null)
        {
            if(mSelectedSauce.getId() != mDefaultSauce.getId())
            {
                // Mark the default sauce as removed (action id 2)
                ModifierAction removedAction = ModifierAction.getModifierActionByActionId(2);
                mDefaultSauce.setAction(removedAction);
            }
            else
            {
                mDefaultSauce.setAction(mDefaultSauce.getDefaultAction());
            }
        }
    }

    /**
     * The new modifier list is the other modifiers plus the selected sauce, sorted by natural
     * order; the default sauce is not added when there is a selection. An existing bag item is
     * updated in place and returned.
     */
    public BagItem generateBagItem()
    {
        List<ModifierInstance> modifiers = new LinkedList<>(mOtherModifiers);

        if(mSelectedSauce != null)
        {
	        modifiers.add(mSelectedSauce);
        }
        else
        {
	        if(mDefaultSauce != null && mDefaultSauce.getId() != mSelectedSauce.getId())
	        {
		        modifiers.add(mDefaultSauce);
	        }
        }

        Collections.sort(modifiers);

        if(mBagItem != null)
        {
            mBagItem.setModifiers(modifiers);
        }

        return mBagItem == null ? new BagItem(mSalesItem, modifiers) : mBagItem;
    }

    /**
     * With a default and a different selection, both are returned, the default carrying the
     * removed action. With matching ids, only the default is returned, and with no default only
     * the selection, if any. The result is sorted.
     */
    public List<ModifierInstance> getAppliedSauces()
    {
    	List<ModifierInstance> sauces = new LinkedList<>();

    	if(mDefaultSauce != null)
	    {
		    if(mDefaultSauce.getId() != mSelectedSauce.getId())
		    {
			    sauces.add(mDefaultSauce);
			    sauces.add(mSelectedSauce);
		    }
		    else
		    {
			    sauces.add(mDefaultSauce);
		    }
	    }
	    else
	    {
    		if(mSelectedSauce != null)
		    {
			    sauces.add(mSelectedSauce);
		    }
	    }

    	Collections.sort(sauces);

    	return sauces;
    }

    public boolean hasSauceSelected()
    {
        return mSelectedSauce != null;
    }

    public boolean hasSauces()
    {
        return !mSauceModifiers.isEmpty();
    }
}
