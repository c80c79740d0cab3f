/*
 * Describes one product row whose id and name are fixed at construction, while the other fields
 * stay null until their setter is called. toGoogleAnalyticsDataFormat turns the row into its own
 * Bundle, and ViewPromotionEventData collects one such Bundle per product under its items key.
 */
package com.evretro.mobile.core.analytics.handler.google.model;

import android.os.Bundle;

/**
 * One product row of an ecommerce event: id and name, plus quantity, brand, variant, coupon,
 * currency, per-unit price and category when set.
 */
public class GoogleAnalyticsProductData implements GoogleAnalyticsDataRepresentable {

    private final String mId;
    private final String mName;
    /**
     * Quantity and price are boxed so that null means never set; setQuantity(0) still writes a
     * quantity of 0.
     */
    private Integer mQuantity;
    private String mBrand;
    private String mVariant;
    private String mCoupon;
    private String mCurrency;
    private Double mPrice;
    private String mCategory;

    public GoogleAnalyticsProductData(String id, String name) {
        mId = id;
        mName = name;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public void setQuantity(int quantity) {
        mQuantity = quantity;
    }

    public void setBrand(String brand) {
        mBrand = brand;
    }

    public void setVariant(String variant) {
        mVariant = variant;
    }

    public void setCoupon(String coupon) {
        mCoupon = coupon;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public void setPrice(double price) {
        mPrice = price;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    @Override
    public Bundle toGoogleAnalyticsDataFormat() {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", mId);
        bundle.putString("item_name", mName);
        if (mQuantity != null) {
            // The int is written as a long, so setQuantity(3) yields quantity = 3L rather than an
            // int value.
            bundle.putLong("quantity", mQuantity);
        }
        if (mBrand != null) {
            bundle.putString("item_brand", mBrand);
        }
        if (mVariant != null) {
            bundle.putString("item_variant", mVariant);
        }
        if (mCoupon != null) {
            bundle.putString("coupon", mCoupon);
        }
        if (mCurrency != null) {
            bundle.putString("currency", mCurrency);
        }
        if (mPrice != null) {
            // Price is written exactly as given, with no rounding, so setPrice(2.5) yields price =
            // 2.5.
            bundle.putDouble("price", mPrice);
        }
        if (mCategory != null) {
            bundle.putString("item_category", mCategory);
        }
        return bundle;
    }
}
