/*
 * Pairs a menu sales item with a bag item so both can be passed around as one value; the class
 * only stores the two references and returns them.
 */
package com.evretro.mobile.presentation.model;

import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.menu.SalesItem;

public class SalesAndBagItems {
    private SalesItem mSalesItem;
    private BagItem mBagItem;

    public SalesAndBagItems(SalesItem salesItem, BagItem bagItem) {
        mSalesItem = salesItem;
        mBagItem = bagItem;
    }

    public SalesItem getSalesItem() {
        return mSalesItem;
    }

    public BagItem getBagItem() {
        return mBagItem;
    }
}
