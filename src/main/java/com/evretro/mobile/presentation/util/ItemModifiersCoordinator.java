/*
 * Works out the full list of modifier instances that describe a bag item as ordered: the sales
 * item's default options as they come (each with its default action and quantity), with the bag
 * item's own modifiers laid over them (a default the customer changed or removed takes the bag's
 * action and quantity) and the modifiers the customer added appended. Sorted as the instances
 * sort (master sequence, then id).
 */
package com.evretro.mobile.presentation.util;

import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.menu.Modifier;
import com.evretro.mobile.presentation.model.menu.ModifierInstance;
import com.evretro.mobile.presentation.model.menu.SalesItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ItemModifiersCoordinator {

    private ItemModifiersCoordinator() {
    }

    /**
     * Every modifier instance of the item as ordered at the location; the bag item's modifiers
     * alone when the sales item is not known.
     */
    public static List<ModifierInstance> allModifierInstancesForBagItem(EvretroLocation location, BagItem bagItem, SalesItem salesItem) {
        List<ModifierInstance> result = new ArrayList<>();
        List<ModifierInstance> applied = bagItem != null && bagItem.getModifiers() != null
                ? bagItem.getModifiers() : new ArrayList<>();

        if (salesItem != null && salesItem.getDefaultOptions() != null) {
            for (Modifier defaultOption : salesItem.getDefaultOptions()) {
                ModifierInstance instance = new ModifierInstance(defaultOption);
                for (ModifierInstance appliedModifier : applied) {
                    if (appliedModifier.getId() == instance.getId()) {
                        instance.setAction(appliedModifier.getAction());
                        instance.setQuantity(appliedModifier.getQuantity());
                    }
                }
                result.add(instance);
            }
        }

        for (ModifierInstance appliedModifier : applied) {
            if (!containsId(result, appliedModifier.getId())) {
                result.add(appliedModifier.clone());
            }
        }

        Collections.sort(result);
        return result;
    }

    /**
     * The same list without the selection modifiers (e.g. the bread chosen).
     */
    public static List<ModifierInstance> allNonSelectionModifierInstancesForBagItem(EvretroLocation location, BagItem bagItem, SalesItem salesItem) {
        return BagItemFormatter.getNonSelectionModifiers(allModifierInstancesForBagItem(location, bagItem, salesItem));
    }

    private static boolean containsId(List<ModifierInstance> instances, int id) {
        for (ModifierInstance instance : instances) {
            if (instance.getId() == id) {
                return true;
            }
        }
        return false;
    }
}
