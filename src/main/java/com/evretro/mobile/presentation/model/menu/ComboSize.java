/*
 * Describes one combo size: its name, the combo groups offered at that size, a base image name and
 * a price increment. It is Serializable for Java serialization. Beyond the accessors, it maps its
 * groups to their sales item ids and matches a size name case-insensitively.
 */
package com.evretro.mobile.presentation.model.menu;

import java.io.Serializable;
import java.util.List;

public class ComboSize implements Serializable {

    private String mSizeName;
    private List<ComboGroup> mComboGroups;
    private String mBaseImageName;
    private Double mPriceIncrement;

    public ComboSize() {
    }

    public ComboSize(String sizeName, List<ComboGroup> allComboGroups, String baseImageName, Double priceIncrement) {
        this.mSizeName = sizeName;
        this.mComboGroups = allComboGroups;
        this.mBaseImageName = baseImageName;
        this.mPriceIncrement = priceIncrement;
    }

    public String getSizeName() {
        return mSizeName;
    }

    public void setSizeName(String sizeName) {
        // A null name is ignored and the previous value is kept, although the constructor accepts
        // null.
        if (sizeName == null) {
            return;
        }
        this.mSizeName = sizeName;
    }

    public List<ComboGroup> getAllComboGroups() {
        return mComboGroups;
    }

    public void setComboGroups(List<ComboGroup> comboGroups) {
        this.mComboGroups = comboGroups;
    }

    public String getBaseImageName() {
        return mBaseImageName;
    }

    public void setBaseImageName(String baseImageName) {
        this.mBaseImageName = baseImageName;
    }

    public Double getPriceIncrement() {
        return mPriceIncrement;
    }

    public void setPriceIncrement(Double priceIncrement) {
        this.mPriceIncrement = priceIncrement;
    }

    /**
     * Ids come out in combo-group order. For example, groups with sales item ids 10 and 20 give
     * [10, 20], and an empty list gives an empty array. The groups list must be set before calling
     * this.
     */
    public int[] getSalesItemIdsForComboGroups() {
        int[] salesItemIDs = new int[mComboGroups.size()];
        for (int i=0; i<mComboGroups.size(); i++) {
            salesItemIDs[i] = mComboGroups.get(i).getSalesItemID();
        }
        return salesItemIDs;
    }

    public boolean isOfSize(String sizeName) {
        // The size name must already be set. A null argument makes equalsIgnoreCase return false.
        return mSizeName.equalsIgnoreCase(sizeName);
    }
}
