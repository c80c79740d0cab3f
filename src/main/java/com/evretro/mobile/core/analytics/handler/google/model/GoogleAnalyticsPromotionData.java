/*
 * Turns each kind of promoted thing shown in a numbered slot (campaign, offer, reward, reward
 * store item or location) into one fixed promotion row. Each of the five constructors reads its
 * wrapper once, takes id, name and creative from the wrapped model, and builds the slot text with
 * position. Every field is final, so later changes to the wrapper, such as a new positionIndex,
 * don't reach a row already built. toGoogleAnalyticsDataFormat then writes the row as a Bundle.
 */
package com.evretro.mobile.core.analytics.handler.google.model;

import android.os.Bundle;

import com.evretro.mobile.core.analytics.model.AnalyticsCampaign;
import com.evretro.mobile.core.analytics.model.AnalyticsLocation;
import com.evretro.mobile.core.analytics.model.AnalyticsOffer;
import com.evretro.mobile.core.analytics.model.AnalyticsReward;
import com.evretro.mobile.core.analytics.model.AnalyticsRewardStoreItem;
import com.evretro.mobile.presentation.model.Campaign;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.model.RewardItem;

/**
 * One promotion row of a promotion impression or click: what was shown (id, name, creative) and
 * where (the slot's name followed by its 1-based position, e.g. "Home Slot 2").
 */
public class GoogleAnalyticsPromotionData implements GoogleAnalyticsDataRepresentable {

    /**
     * Creative of a location row: locations are shown with an Order Here button.
     */
    public static final String ORDER_HERE_CREATIVE = "Order Here";

    private final String mId;
    private final String mName;
    private final String mCreative;
    private final String mPosition;
    /**
     * Null except for campaigns, where false marks a national campaign the location can't serve.
     */
    private final Boolean mAvailableAtLocation;

    /**
     * A campaign's image doubles as its id and, when it has no alt text, as its name; the campaign
     * type is the creative. Its availability flag is boxed from a boolean, so campaign rows always
     * carry it.
     */
    public GoogleAnalyticsPromotionData(AnalyticsCampaign analyticsCampaign) {
        Campaign campaign = analyticsCampaign.getCampaign();
        mId = campaign.getImage();
        mName = campaign.getAltText() != null ? campaign.getAltText() : campaign.getImage();
        mCreative = campaign.getCampaignType();
        mPosition = position(analyticsCampaign.getPositionPrefix(), analyticsCampaign.getPositionIndex());
        mAvailableAtLocation = analyticsCampaign.isValidCampaign();
    }

    public GoogleAnalyticsPromotionData(AnalyticsOffer analyticsOffer) {
        Offer offer = analyticsOffer.getOffer();
        mId = offer.getOfferId();
        mName = offer.getOfferTitle();
        mCreative = offer.getOfferImage();
        mPosition = position(analyticsOffer.getPositionPrefix(), analyticsOffer.getPositionIndex());
        mAvailableAtLocation = null;
    }

    /**
     * Rewards are mapped exactly like offers, from the Offer the reward wraps.
     */
    public GoogleAnalyticsPromotionData(AnalyticsReward analyticsReward) {
        Offer offer = analyticsReward.getOffer();
        mId = offer.getOfferId();
        mName = offer.getOfferTitle();
        mCreative = offer.getOfferImage();
        mPosition = position(analyticsReward.getPositionPrefix(), analyticsReward.getPositionIndex());
        mAvailableAtLocation = null;
    }

    public GoogleAnalyticsPromotionData(AnalyticsRewardStoreItem analyticsRewardStoreItem) {
        RewardItem rewardItem = analyticsRewardStoreItem.getRewardItem();
        // The numeric id is turned into text, so 42 becomes "42".
        mId = Integer.toString(rewardItem.getId());
        mName = rewardItem.getName();
        mCreative = rewardItem.getImage_url();
        mPosition = position(analyticsRewardStoreItem.getPositionPrefix(), analyticsRewardStoreItem.getPositionIndex());
        mAvailableAtLocation = null;
    }

    public GoogleAnalyticsPromotionData(AnalyticsLocation analyticsLocation) {
        EvretroLocation location = analyticsLocation.getEvretroLocation();
        mId = location.getId();
        mName = location.getName();
        mCreative = ORDER_HERE_CREATIVE;
        mPosition = position(analyticsLocation.getPositionPrefix(), analyticsLocation.getPositionIndex());
        mAvailableAtLocation = null;
    }

    /**
     * Joins prefix and index with one space, so ("Home Slot", 2) gives "Home Slot 2"; with a null
     * prefix only the index is kept, so (null, 2) gives "2".
     */
    private static String position(String prefix, int index) {
        return prefix == null ? Integer.toString(index) : prefix + " " + index;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getCreative() {
        return mCreative;
    }

    public String getPosition() {
        return mPosition;
    }

    @Override
    public Bundle toGoogleAnalyticsDataFormat() {
        Bundle bundle = new Bundle();
        bundle.putString("promotion_id", mId);
        bundle.putString("promotion_name", mName);
        // Creative is the only row field left out when null; id, name and slot are written even if
        // null.
        if (mCreative != null) {
            bundle.putString("creative_name", mCreative);
        }
        bundle.putString("creative_slot", mPosition);
        // Only campaign rows set this flag, so the key appears on no other kind of row.
        if (mAvailableAtLocation != null) {
            bundle.putBoolean("available_at_location", mAvailableAtLocation);
        }
        return bundle;
    }
}
