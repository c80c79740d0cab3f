/*
 * Loads the rewards store (the points-store rewards of the loyalty service) through LoyaltyCore
 * and hands the items, or the failure, to the screen.
 */
package com.evretro.mobile.presentation.handlers;

import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.presentation.contracts.RewardsStoreContract;
import com.evretro.mobile.presentation.model.RewardItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no state besides the view model handler, and asks CoreConfig.buildLoyaltyCore() for the
 * core on each request rather than holding one.
 */
public class RewardsStoreItemHandler implements RewardsStoreContract.EventHandler {

    private final RewardsStoreContract.ViewModelHandler mViewModelHandler;

    public RewardsStoreItemHandler(RewardsStoreContract.ViewModelHandler viewModelHandler) {
        mViewModelHandler = viewModelHandler;
    }

    @Override
    public void getRewardStoreItems() {
        // The anonymous listener holds this handler until the core calls back, and nothing here
        // can cancel the request.
        CoreConfig.buildLoyaltyCore().getRewardStoreItems(new CoreBaseResponseListener<List<RewardItem>>() {
            @Override
            public void onCompletionSuccess(List<RewardItem> rewardItems) {
                // A null list from the core becomes an empty list, so the success handler never
                // gets null and shows an empty store.
                mViewModelHandler.handleRewardsStoreSuccessResponse(
                        rewardItems != null ? rewardItems : new ArrayList<>());
            }

            @Override
            public void onCompletionFailure(String failureMessage) {
                // The message is passed on as received, with no default text for an empty one.
                mViewModelHandler.handleRewardsStoreFailureResponse(failureMessage);
            }
        });
    }
}
