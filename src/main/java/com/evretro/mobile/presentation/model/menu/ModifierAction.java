package com.evretro.mobile.presentation.model.menu;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An action a modifier can take (for example add, remove, none), as the menu lists it. Every
 * action read from the menu is registered by id through getInstance, so screens can look one up
 * by id or by short name. Two actions with the same id are equal.
 */
public class ModifierAction implements Serializable {
    static final long serialVersionUID = 1L;

    private static final Map<Integer, ModifierAction> sActions = new HashMap<>();

    private final String mDisplayName;
    private final String mName;
    private final String mShortName;
    private final int mId;

    private ModifierAction(String displayName, String name, String shortName, int id) {
        mDisplayName = displayName;
        mName = name;
        mShortName = shortName;
        mId = id;
    }

    /**
     * Creates the action and registers it under its id, replacing an earlier one with that id.
     */
    public static synchronized ModifierAction getInstance(String displayName, String name, String shortName, int id) {
        ModifierAction action = new ModifierAction(displayName, name, shortName, id);
        sActions.put(id, action);
        return action;
    }

    /**
     * The registered action with this id, or null before the menu has registered it.
     */
    public static synchronized ModifierAction getModifierActionByActionId(int id) {
        return sActions.get(id);
    }

    /**
     * The registered action whose short name matches, ignoring case, or null.
     */
    public static synchronized ModifierAction getModifierActionByShortName(String shortName) {
        if (shortName == null) {
            return null;
        }
        for (ModifierAction action : sActions.values()) {
            if (shortName.equalsIgnoreCase(action.mShortName)) {
                return action;
            }
        }
        return null;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getName() {
        return mName;
    }

    public String getShortName() {
        return mShortName;
    }

    public int getId() {
        return mId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ModifierAction)) {
            return false;
        }
        return mId == ((ModifierAction) o).mId;
    }

    @Override
    public int hashCode() {
        return mId;
    }
}
