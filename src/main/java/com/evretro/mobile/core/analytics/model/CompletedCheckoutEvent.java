/*
 * Carries the attributes of a placed order for an analytics event named Completed Checkout. Each
 * string attribute starts at a default, NOT_AVAILABLE or NO_OFFER, so one that is never set still
 * reports a value. Setters store what they get unchanged, so passing null replaces the default
 * with null.
 */
package com.evretro.mobile.core.analytics.model;

/**
 * A placed order: item count, total, location id, fulfillment type, the offer used (NO_OFFER
 * when none) and the readable payment type.
 */
public class CompletedCheckoutEvent extends AnalyticsEvent {

    /**
     * Default for mOfferUsed, so an order with no offer can leave setOfferUsed uncalled.
     */
    public static final String NO_OFFER = "No Offer";

    /**
     * Stays 0 until setItems is called, as mTotalCost stays 0 until setTotalCost.
     */
    private int mItems;
    private float mTotalCost;
    private String mLocation = NOT_AVAILABLE;
    private String mFulfillmentType = NOT_AVAILABLE;
    private String mOfferUsed = NO_OFFER;
    private String mPaymentType = NOT_AVAILABLE;

    public CompletedCheckoutEvent() {
        super("Completed Checkout");
    }

    public int getItems() {
        return mItems;
    }

    public void setItems(int items) {
        mItems = items;
    }

    public float getTotalCost() {
        return mTotalCost;
    }

    public void setTotalCost(float totalCost) {
        mTotalCost = totalCost;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        mLocation = location;
    }

    public String getFulfillmentType() {
        return mFulfillmentType;
    }

    public void setFulfillmentType(String fulfillmentType) {
        mFulfillmentType = fulfillmentType;
    }

    public String getOfferUsed() {
        return mOfferUsed;
    }

    public void setOfferUsed(String offerUsed) {
        mOfferUsed = offerUsed;
    }

    public String getPaymentType() {
        return mPaymentType;
    }

    public void setPaymentType(String paymentType) {
        mPaymentType = paymentType;
    }
}
