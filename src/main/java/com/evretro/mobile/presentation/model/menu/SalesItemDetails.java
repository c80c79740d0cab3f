/*
 * Holds a sales item id with its price increment, copied from a ServiceSalesItemDetails, and can
 * be serialized.
 */
package com.evretro.mobile.presentation.model.menu;

import com.evretro.mobile.network.model.menu.ServiceSalesItemDetails;

import java.io.Serializable;

public class SalesItemDetails implements Serializable {

    private int mSalesItemId;
    /**
     * Boxed so a missing increment can stay null instead of becoming 0.0.
     */
    private Double mPriceIncrement;

    public SalesItemDetails() {
    }

    public SalesItemDetails(ServiceSalesItemDetails serviceSalesItemDetails) {
        mSalesItemId = serviceSalesItemDetails.getSalesItemId();
        mPriceIncrement = serviceSalesItemDetails.getPriceIncrement();
    }

    public int getSalesItemId() {
        return mSalesItemId;
    }

    public void setSalesItemId(int salesItemId) {
        mSalesItemId = salesItemId;
    }

    public Double getPriceIncrement() {
        return mPriceIncrement;
    }

    public void setPriceIncrement(Double priceIncrement) {
        mPriceIncrement = priceIncrement;
    }

    @Override
    public String toString() {
        // A null increment is printed as "null" by string concatenation.
        return "SalesItemDetails{" +
                "mSalesItemId=" + mSalesItemId +
                ", mPriceIncrement=" + mPriceIncrement +
                '}';
    }
}
