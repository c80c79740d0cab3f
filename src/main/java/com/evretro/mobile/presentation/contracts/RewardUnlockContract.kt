/*
 * Unlocking a reward of the rewards store with points: the handler spends the points, the dialog
 * shows the unlocked reward or the error.
 */
package com.evretro.mobile.presentation.contracts

import com.evretro.mobile.presentation.model.RewardItem

interface RewardUnlockContract {

    interface ViewModelHandler {
        fun onSuccessfulUnlockReward(rewardItem: RewardItem)

        fun onErrorUnlockReward(errorMessage: String?)

        fun onRewardLoadedToCard(rewardItem: RewardItem)
    }

    interface EventHandler {
        fun doUnlockReward(rewardItem: RewardItem)
    }
}
