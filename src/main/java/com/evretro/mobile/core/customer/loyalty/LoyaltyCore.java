/*
 * Declares the loyalty operations; every method returns nothing and answers through a listener,
 * and AsyncLoyaltyManager implements them all.
 */
package com.evretro.mobile.core.customer.loyalty;

import com.evretro.mobile.core.CoreBaseDisposableResponseListener;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.model.responses.LoyaltyProgressResponse;
import com.evretro.mobile.model.responses.LoyaltyQRCodeResponse;
import com.evretro.mobile.presentation.model.RewardItem;
import com.evretro.mobile.presentation.model.loyalty.LoyaltySummary;

import java.util.List;

/**
 * The customer's loyalty points and rewards.
 */
public interface LoyaltyCore {

    void getLoyaltySummary(CoreBaseResponseListener<LoyaltySummary> listener);

    void getLoyaltyQRCode(CoreBaseResponseListener<LoyaltyQRCodeResponse> listener);

    /**
     * The only method here that takes the disposable listener kind; AsyncLoyaltyManager passes it
     * to LoyaltyApiManager unchanged.
     */
    void getLoyaltyProgress(CoreBaseDisposableResponseListener<LoyaltyProgressResponse> listener);

    void getRewardStoreItems(CoreBaseResponseListener<List<RewardItem>> listener);

    /**
     * Answers with a whole LoyaltySummary, the same type that getLoyaltySummary gives.
     */
    void updateRewardsCard(String rewardsCardNumber, CoreBaseResponseListener<LoyaltySummary> listener);
}
