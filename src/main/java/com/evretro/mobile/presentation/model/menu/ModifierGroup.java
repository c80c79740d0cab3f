package com.evretro.mobile.presentation.model.menu;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.evretro.mobile.network.model.menu.ServiceModifierGroup;
import com.evretro.mobile.network.util.Endpoints;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of modifiers a sales item offers (for example its toppings or its sauces), with how it
 * is shown and how many of its modifiers may be chosen, in all and of each one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModifierGroup implements Serializable {
    static final long serialVersionUID = 1L;

    private int mId;
    private String mName;
    private String mDisplayName;
    private DisplayCode mDisplayCode = DisplayCode.CUSTOMIZATION;
    private int mMinimumItems;
    private int mMaximumItems;
    private int mPerOptionMinimum;
    private int mPerOptionMaximum;
    private String mBaseImageName;
    private List<Modifier> mModifiers = new ArrayList<>();

    public ModifierGroup() {
    }

    /**
     * Takes the group's own data; its modifiers are set separately.
     */
    public ModifierGroup(ServiceModifierGroup serviceModifierGroup) {
        mId = serviceModifierGroup.getModifierGroupId();
        mName = serviceModifierGroup.getName();
        mDisplayName = serviceModifierGroup.getDisplayName();
        if (serviceModifierGroup.getDisplayCode() != null) {
            mDisplayCode = serviceModifierGroup.getDisplayCode();
        }
        mMinimumItems = serviceModifierGroup.getMinimumItems();
        mMaximumItems = serviceModifierGroup.getMaximumItems();
        mPerOptionMinimum = serviceModifierGroup.getPerOptionMinimum();
        mPerOptionMaximum = serviceModifierGroup.getPerOptionMaximum();
        mBaseImageName = serviceModifierGroup.getBaseImageName();
    }

    /**
     * The groups shown as customizations (not as a selection or a freestyle choice), in order.
     */
    public static List<ModifierGroup> onlyCustomizationGroups(List<ModifierGroup> modifierGroups) {
        List<ModifierGroup> customizationGroups = new ArrayList<>();
        if (modifierGroups == null) {
            return customizationGroups;
        }
        for (ModifierGroup modifierGroup : modifierGroups) {
            if (modifierGroup.getDisplayCode() == DisplayCode.CUSTOMIZATION) {
                customizationGroups.add(modifierGroup);
            }
        }
        return customizationGroups;
    }

    /**
     * True when every modifier of the group is added or removed (true for a group without
     * modifiers).
     */
    public boolean areAllModifiersAddRem() {
        for (Modifier modifier : mModifiers) {
            if (modifier.getStyleCode() != StyleCode.ADD_REM) {
                return false;
            }
        }
        return true;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public DisplayCode getDisplayCode() {
        return mDisplayCode;
    }

    public int getMinimumItems() {
        return mMinimumItems;
    }

    public int getMaximumItems() {
        return mMaximumItems;
    }

    public int getPerOptionMinimum() {
        return mPerOptionMinimum;
    }

    public int getPerOptionMaximum() {
        return mPerOptionMaximum;
    }

    public String getBaseImageName() {
        return mBaseImageName;
    }

    /**
     * The address of the group's image; null when the group has none.
     */
    public String getImageUrl() {
        return TextUtils.isEmpty(mBaseImageName) ? null : Endpoints.buildUrlForComponentImage(mBaseImageName);
    }

    public List<Modifier> getModifiers() {
        return mModifiers;
    }

    public void setModifiers(List<Modifier> modifiers) {
        mModifiers = modifiers != null ? modifiers : new ArrayList<Modifier>();
    }
}
