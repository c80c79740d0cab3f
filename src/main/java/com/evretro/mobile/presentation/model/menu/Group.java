/*
 * A group of a configurable item list (e.g. a cross-sell list): the items offered are grouped,
 * and one item is chosen per group, so a selection is kept as a map from group to item. Two
 * groups with the same id are the same group.
 */
package com.evretro.mobile.presentation.model.menu;

import java.io.Serializable;

public class Group implements Serializable {
    static final long serialVersionUID = 1L;

    private final int mId;
    private final String mName;

    public Group(int id, String name) {
        mId = id;
        mName = name;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Group && ((Group) obj).mId == mId;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(mId);
    }
}
