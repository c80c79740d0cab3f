/*
 * The rewards store: the handler loads the rewards that points buy, the screen shows them or hides
 * the store.
 */
package com.evretro.mobile.presentation.contracts;

import com.evretro.mobile.presentation.model.RewardItem;

import java.util.List;

public interface RewardsStoreContract {

    interface ViewModelHandler {
        void handleRewardsStoreSuccessResponse(List<RewardItem> rewardList);

        void handleRewardsStoreFailureResponse(String failureMessage);
    }

    interface EventHandler {
        void getRewardStoreItems();
    }
}
