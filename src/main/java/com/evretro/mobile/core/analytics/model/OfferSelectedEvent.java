package com.evretro.mobile.core.analytics.model;

/**
 * An offer opened from the offers list, by its title.
 */
public class OfferSelectedEvent extends AnalyticsEvent {

    private String mOfferName = NOT_AVAILABLE;

    public OfferSelectedEvent() {
        super("Offer Selected");
    }

    public String getOfferName() {
        return mOfferName;
    }

    public void setOfferName(String offerName) {
        mOfferName = offerName;
    }
}
