/*
 * Answer of the points store: the rewards the customer can unlock with points.
 */
package com.evretro.mobile.presentation.model;

import com.evretro.mobile.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RewardStoreResponse extends BaseResponse {

    @SerializedName("rewards")
    @Expose
    private List<RewardItem> rewards;

    public List<RewardItem> getRewards() {
        return rewards;
    }

    public void setRewards(List<RewardItem> rewards) {
        this.rewards = rewards;
    }
}
