/*
 * The loyalty program facts shown with the progress: the points needed for a reward.
 */
package com.evretro.mobile.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoyaltyDetailModel {

    @SerializedName("rewardThreshold")
    @Expose
    private Integer rewardThreshold;

    public Integer getRewardThreshold() {
        return rewardThreshold;
    }

}
