/*
 * Body of the offer and reward redemption calls: the offer and reward ids to apply, or one offer id.
 */
package com.evretro.mobile.model.requests.payment;

import com.evretro.mobile.model.requests.BaseRequestBody;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RedeemOffersRequestBody extends BaseRequestBody {

    @SerializedName("offers")
    @Expose
    private int[] mOffers;

    @SerializedName("rewards")
    @Expose
    private int[] mRewards;

    @SerializedName("offerId")
    @Expose
    private String offerId;

    public int[] getmOffers() {
        return mOffers;
    }

    public void setmOffers(int[] mOffers) {
        this.mOffers = mOffers;
    }

    public int[] getmRewards() {
        return mRewards;
    }

    public void setmRewards(int[] mRewards) {
        this.mRewards = mRewards;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

}
