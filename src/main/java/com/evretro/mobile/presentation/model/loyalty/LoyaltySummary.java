/*
 * The customer's loyalty account as the rewards screens show it: the signed-in profile, the
 * points balance, the reward the customer is saving for and the rewards the balance already
 * covers, and the recent orders that earned or spent points.
 */
package com.evretro.mobile.presentation.model.loyalty;

import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.model.customer.UserProfile;
import com.evretro.mobile.network.model.OrderData;
import com.evretro.mobile.network.model.loyalty.LoyaltySummaryData;
import com.evretro.mobile.network.model.loyalty.RewardData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoyaltySummary implements Serializable {
    static final long serialVersionUID = 1L;

    private final UserProfile mUserProfile;
    private final int mCurrentPoints;
    private final String mRewardsCardNumber;
    private final List<Reward> mRewards = new ArrayList<>();
    private Reward mSelectedReward;
    private final List<OrderData> mHistory = new ArrayList<>();

    /**
     * @param data the loyalty summary call's answer
     * @param user the signed-in customer, or null when none is stored
     */
    public LoyaltySummary(LoyaltySummaryData data, User user) {
        mUserProfile = user != null ? user.asUserProfile() : null;
        mCurrentPoints = data.getPoints();
        mRewardsCardNumber = data.getRewardsCardNumber();
        if (data.getHistory() != null) {
            mHistory.addAll(data.getHistory());
        }
        if (data.getRewards() != null) {
            for (RewardData rewardData : data.getRewards()) {
                Reward reward = new Reward(rewardData);
                mRewards.add(reward);
                if (reward.getRewardId() == data.getSelectedRewardId()) {
                    mSelectedReward = reward;
                }
            }
        }
    }

    public UserProfile getUserProfile() {
        return mUserProfile;
    }

    public int getCurrentPoints() {
        return mCurrentPoints;
    }

    public String getRewardsCardNumber() {
        return mRewardsCardNumber;
    }

    /**
     * The reward the customer chose to save for, or null when none is chosen.
     */
    public Reward getSelectedReward() {
        return mSelectedReward;
    }

    /**
     * Points still missing for the selected reward; 0 when it is covered or none is selected.
     */
    public int getPointsNeeded() {
        if (mSelectedReward == null) {
            return 0;
        }
        return Math.max(0, mSelectedReward.getPoints() - mCurrentPoints);
    }

    /**
     * The rewards of the catalog that the current balance covers.
     */
    public List<Reward> getAvailableRewards() {
        List<Reward> available = new ArrayList<>();
        for (Reward reward : mRewards) {
            if (reward.getPoints() <= mCurrentPoints) {
                available.add(reward);
            }
        }
        return available;
    }

    /**
     * The recent orders that earned or spent points, in the order the service sends them.
     */
    public List<OrderData> getHistory() {
        return mHistory;
    }
}
