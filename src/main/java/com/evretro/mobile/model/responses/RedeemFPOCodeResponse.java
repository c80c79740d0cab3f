/*
 * Reply of a giveaway code redemption: the offer it unlocked and the rewards it gave, each with the
 * title and subtitle the redemption screen shows.
 */
package com.evretro.mobile.model.responses;

import com.evretro.mobile.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RedeemFPOCodeResponse extends BaseResponse {

    @SerializedName("offerId")
    @Expose
    private String offerId;

    @SerializedName("rewardList")
    @Expose
    private List<Reward> rewardList;

    public String getOfferId() {
        return offerId;
    }

    public List<Reward> getRewardList() {
        return rewardList;
    }

    public static class Reward {

        @SerializedName("title")
        @Expose
        private String title;

        @SerializedName("subTitle")
        @Expose
        private String subTitle;

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }
    }

}
