/*
 * Checks a customized item against its modifier groups' limits: in each group the applied
 * quantity must reach the group's minimum and stay within its maximum (0 = no maximum), and each
 * applied option must stay within the per-option limits. Removed modifiers (action id 2) and
 * unapplied ones count for nothing.
 */
package com.evretro.mobile.presentation.util;

import android.content.Context;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.model.menu.ModifierGroup;
import com.evretro.mobile.presentation.model.menu.ModifierInstance;
import com.evretro.mobile.presentation.model.menu.SalesItem;

import java.util.List;

public final class CustomizationValidator {

    private static final int REMOVE_ACTION_ID = 2;

    private CustomizationValidator() {
    }

    public static boolean isValidCustomization(SalesItem salesItem, List<ModifierInstance> modifierInstances) {
        return findInvalidGroup(salesItem, modifierInstances) == null;
    }

    /**
     * The message for the first group whose limits are broken: the prompt to choose from it when
     * too few are applied, the invalid message when too many are. Empty when all groups are valid.
     */
    public static String getValidationError(Context context, SalesItem salesItem, List<ModifierInstance> modifierInstances) {
        ModifierGroup group = findInvalidGroup(salesItem, modifierInstances);
        if (group == null || context == null) {
            return "";
        }
        if (appliedQuantity(group, modifierInstances) < group.getMinimumItems()) {
            return context.getString(R.string.choose_your_text, group.getDisplayName());
        }
        return context.getString(R.string.error_invalid);
    }

    private static ModifierGroup findInvalidGroup(SalesItem salesItem, List<ModifierInstance> modifierInstances) {
        if (salesItem == null || salesItem.getModifierGroups() == null || modifierInstances == null) {
            return null;
        }
        for (ModifierGroup group : salesItem.getModifierGroups()) {
            int quantity = appliedQuantity(group, modifierInstances);
            if (quantity < group.getMinimumItems()
                    || (group.getMaximumItems() > 0 && quantity > group.getMaximumItems())) {
                return group;
            }
            for (ModifierInstance instance : modifierInstances) {
                if (instance.getGroupId() != group.getId() || !counts(instance)) {
                    continue;
                }
                if (instance.getQuantity() < group.getPerOptionMinimum()
                        || (group.getPerOptionMaximum() > 0 && instance.getQuantity() > group.getPerOptionMaximum())) {
                    return group;
                }
            }
        }
        return null;
    }

    private static int appliedQuantity(ModifierGroup group, List<ModifierInstance> modifierInstances) {
        int quantity = 0;
        for (ModifierInstance instance : modifierInstances) {
            if (instance.getGroupId() == group.getId() && counts(instance)) {
                quantity += instance.getQuantity();
            }
        }
        return quantity;
    }

    private static boolean counts(ModifierInstance instance) {
        return instance.isApplied() && instance.getActionId() != REMOVE_ACTION_ID;
    }
}
