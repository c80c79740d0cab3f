package com.evretro.mobile.core.analytics.model;

/**
 * A reward put in the bag, by the reward item's display name.
 */
public class RewardRedeemedEvent extends AnalyticsEvent {

    private String mRedeemedReward = NOT_AVAILABLE;

    public RewardRedeemedEvent() {
        super("Reward Redeemed");
    }

    public String getRedeemedReward() {
        return mRedeemedReward;
    }

    public void setRedeemedReward(String redeemedReward) {
        mRedeemedReward = redeemedReward;
    }
}
