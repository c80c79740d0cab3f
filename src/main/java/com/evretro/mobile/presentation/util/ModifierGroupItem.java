/*
 * One row of the item screens' "what's on it" lists: a modifier of a modifier group, with the
 * row's enabled state, whether it belongs to the basics (defaults) list, and for a default
 * add/remove modifier the position of the first group modifier sharing its component. Rows are
 * handed to dialogs in their arguments, so they are serializable.
 */
package com.evretro.mobile.presentation.util;

import com.evretro.mobile.presentation.model.menu.ModifierInstance;
import com.evretro.mobile.presentation.model.menu.ModifierInstanceGroup;

import java.io.Serializable;

public class ModifierGroupItem implements Serializable {
    static final long serialVersionUID = 1L;

    private final ModifierInstanceGroup mGroup;
    private ModifierInstance mModifier;
    private boolean mEnable = true;
    private boolean mBasics;
    private int mDefaultBunModifierPosition;

    public ModifierGroupItem(ModifierInstanceGroup group, ModifierInstance modifier) {
        mGroup = group;
        mModifier = modifier;
    }

    public ModifierInstanceGroup getGroup() {
        return mGroup;
    }

    public ModifierInstance getModifier() {
        return mModifier;
    }

    public void setModifier(ModifierInstance modifier) {
        mModifier = modifier;
    }

    /**
     * A header row has a group and no modifier.
     */
    public boolean isGroup() {
        return mGroup != null && mModifier == null;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public boolean getEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public boolean isBasics() {
        return mBasics;
    }

    public void setBasics(boolean basics) {
        mBasics = basics;
    }

    public int getDefaultBunModifierPosition() {
        return mDefaultBunModifierPosition;
    }

    public void setDefaultBunModifierPosition(int defaultBunModifierPosition) {
        mDefaultBunModifierPosition = defaultBunModifierPosition;
    }
}
