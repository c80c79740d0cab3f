/*
 * What the item info screens show nutrition for: an item's (or its selection's) nutrition data,
 * the modifiers applied to it, whether it is the entree or the selection, and the label that
 * names the selection.
 */
package com.evretro.mobile.presentation.model;

import com.evretro.mobile.network.model.menu.NutritionData;
import com.evretro.mobile.presentation.model.menu.ModifierInstance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NutritionModifiers implements Serializable {
    static final long serialVersionUID = 1L;

    public enum ItemType {
        ENTREE_ITEM,
        SELECTION_IEM
    }

    private final List<ModifierInstance> mModifierInstances;
    private final NutritionData mItemNutritionData;
    private final ItemType mItemType;
    private String mSelectionLabel;

    public NutritionModifiers(List<ModifierInstance> modifierInstances, NutritionData itemNutritionData, ItemType itemType) {
        mModifierInstances = modifierInstances != null ? new ArrayList<>(modifierInstances) : new ArrayList<>();
        mItemNutritionData = itemNutritionData;
        mItemType = itemType;
    }

    public List<ModifierInstance> getModifierInstances() {
        return mModifierInstances;
    }

    public NutritionData getItemNutritionData() {
        return mItemNutritionData;
    }

    public ItemType getItemType() {
        return mItemType;
    }

    public String getSelectionLabel() {
        return mSelectionLabel;
    }

    public void setSelectionLabel(String selectionLabel) {
        mSelectionLabel = selectionLabel;
    }
}
