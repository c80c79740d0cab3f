package com.evretro.mobile.presentation.model.menu;

import java.io.Serializable;

/**
 * One slot of a combo size: the sales item it holds by default and the index of the menu item's
 * sales group that the slot is chosen from.
 */
public class ComboGroup implements Serializable {
    static final long serialVersionUID = 1L;

    private int mSalesItemID;
    private int mSalesGroupIndex;

    public ComboGroup(int salesItemID, int salesGroupIndex) {
        mSalesItemID = salesItemID;
        mSalesGroupIndex = salesGroupIndex;
    }

    public int getSalesItemID() {
        return mSalesItemID;
    }

    public void setSalesItemID(int salesItemID) {
        mSalesItemID = salesItemID;
    }

    public int getSalesGroupIndex() {
        return mSalesGroupIndex;
    }

    public void setSalesGroupIndex(int salesGroupIndex) {
        mSalesGroupIndex = salesGroupIndex;
    }
}
