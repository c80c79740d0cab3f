/*
 * Both sides of the screens that list the customer's offers and rewards (home, the rewards and
 * offers tabs, the reward store). EventHandler loads the offers and rewards, the loyalty progress
 * and a reward's offer items, and tracks impressions. ViewModelHandler is the screen that shows
 * each result or failure.
 */
package com.evretro.mobile.presentation.contracts;

import com.evretro.mobile.model.responses.LoyaltyProgressResponse;
import com.evretro.mobile.model.responses.RewardOfferResponse;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.model.RewardItem;

import java.util.List;

import io.reactivex.disposables.Disposable;

public interface RewardsOffersContract {
    interface EventHandler {
        void getOffersAndRewards();

        void getLoyaltyProgress();

        void getOfferRewardItems(RewardItem rewardItem, String locationId, String route);

        void trackOfferImpression(List<Offer> offers);

        void trackOfferImpression(List<Offer> offers, boolean isDrawerConfiguration);

        void trackRewardStoreImpression(List<RewardItem> rewardItems);
    }

    interface ViewModelHandler {
        void showProgressDialog();

        void handleDisposable(Disposable d);

        boolean isFirstTimeViewingOffers();

        void handleOffersSuccessResponse(List<Offer> response);

        void handleOffersFailureResponse(String failureMessage);

        void handleRewardsSuccessResponse(List<Offer> rewardList);

        void handleRewardFailureResponse(String failureMessage);

        void handleRewardProgressResponse(LoyaltyProgressResponse response);

        void getOfferRewardItemsUsingPromoIdSuccess(RewardItem rewardItem, RewardOfferResponse rewardOfferResponse, String route);
    }
}
