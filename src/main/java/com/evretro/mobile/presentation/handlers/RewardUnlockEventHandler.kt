/*
 * Spends the customer's points on a reward of the rewards store (the reward's id is sent) and
 * tells the dialog whether the reward was unlocked; a refusal carries the service's message.
 */
package com.evretro.mobile.presentation.handlers

import com.evretro.mobile.model.responses.SpendLoyaltyPointsResponse
import com.evretro.mobile.network.retrofit.managers.SpendLoyaltyPointsApiManager
import com.evretro.mobile.presentation.contracts.RewardUnlockContract
import com.evretro.mobile.presentation.model.RewardItem
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class RewardUnlockEventHandler(private val viewModelHandler: RewardUnlockContract.ViewModelHandler) :
    RewardUnlockContract.EventHandler {

    override fun doUnlockReward(rewardItem: RewardItem) {
        SpendLoyaltyPointsApiManager().unlockLoyaltyPoints(
            rewardItem.id,
            Consumer<SpendLoyaltyPointsResponse> { },
            object : Observer<SpendLoyaltyPointsResponse> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(response: SpendLoyaltyPointsResponse) {
                    if (response.isSuccessResponse) {
                        viewModelHandler.onSuccessfulUnlockReward(rewardItem)
                    } else {
                        viewModelHandler.onErrorUnlockReward(response.serviceMessage)
                    }
                }

                override fun onError(e: Throwable) {
                    viewModelHandler.onErrorUnlockReward(e.message)
                }

                override fun onComplete() {}
            })
    }
}
