package com.evretro.mobile.presentation.model.menu;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.evretro.mobile.network.model.menu.ServiceSalesGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of sales items a menu item offers (for example the sizes of a drink, or the sides of a
 * combo), which may hold further groups; with its default item, its image and calorie range, and
 * the price details of the item it stands for inside a parent group.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SalesGroup implements Serializable {
    static final long serialVersionUID = 1L;

    private long mSalesGroupId;
    private String mName;
    private String mDisplayName;
    private String mDescription;
    private String mBaseImageName;
    private String mCalorieRange;
    private String mSalesItemsLabel;
    private int mDefaultSalesItemId;
    private SalesItem mDefaultSalesItem;
    private List<SalesItem> mSalesItems = new ArrayList<>();
    private List<SalesGroup> mSalesGroups = new ArrayList<>();
    private SalesItemDetails mSalesItemDetails;

    public SalesGroup() {
    }

    /**
     * Takes the group's own data; its sales items, nested groups and default item are set
     * separately.
     */
    public SalesGroup(ServiceSalesGroup serviceSalesGroup) {
        mSalesGroupId = serviceSalesGroup.getSalesGroupId();
        mName = serviceSalesGroup.getName();
        mDisplayName = serviceSalesGroup.getDisplayName();
        mDescription = serviceSalesGroup.getDescription();
        mBaseImageName = serviceSalesGroup.getBaseImageName();
        mCalorieRange = serviceSalesGroup.getCalorieRange();
        mSalesItemsLabel = serviceSalesGroup.getSalesItemsLabel();
        mDefaultSalesItemId = serviceSalesGroup.getDefaultSalesItemId();
    }

    /**
     * The group that holds the sales item: the first nested group (searched in depth) that holds
     * it, else this group when it holds it itself, else null.
     */
    public SalesGroup getSalesGroupForSalesItemId(int salesItemId) {
        for (SalesGroup salesGroup : mSalesGroups) {
            if (salesGroup == null) {
                continue;
            }
            SalesGroup found = salesGroup.getSalesGroupForSalesItemId(salesItemId);
            if (found != null) {
                return found;
            }
        }
        return containsSalesItem(salesItemId) ? this : null;
    }

    private boolean containsSalesItem(int salesItemId) {
        for (SalesItem salesItem : mSalesItems) {
            if (salesItem != null && salesItem.getSalesItemId() == salesItemId) {
                return true;
            }
        }
        return false;
    }

    public long getSalesGroupId() {
        return mSalesGroupId;
    }

    public void setSalesGroupId(long salesGroupId) {
        mSalesGroupId = salesGroupId;
    }

    public String getName() {
        return mName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getBaseImageName() {
        return mBaseImageName;
    }

    public String getCalorieRange() {
        return mCalorieRange;
    }

    public String getSalesItemsLabel() {
        return mSalesItemsLabel;
    }

    public int getDefaultSalesItemId() {
        return mDefaultSalesItemId;
    }

    public SalesItem getDefaultSalesItem() {
        return mDefaultSalesItem;
    }

    public void setDefaultSalesItem(SalesItem defaultSalesItem) {
        mDefaultSalesItem = defaultSalesItem;
    }

    public List<SalesItem> getSalesItems() {
        return mSalesItems;
    }

    public void setSalesItems(List<SalesItem> salesItems) {
        mSalesItems = salesItems != null ? salesItems : new ArrayList<SalesItem>();
    }

    public List<SalesGroup> getSalesGroups() {
        return mSalesGroups;
    }

    public void setSalesGroups(List<SalesGroup> salesGroups) {
        mSalesGroups = salesGroups != null ? salesGroups : new ArrayList<SalesGroup>();
    }

    public SalesItemDetails getSalesItemDetails() {
        return mSalesItemDetails;
    }

    public void setSalesItemDetails(SalesItemDetails salesItemDetails) {
        mSalesItemDetails = salesItemDetails;
    }
}
