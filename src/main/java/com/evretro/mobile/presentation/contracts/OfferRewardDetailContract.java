/*
 * A screen that shows an offer or reward and lets the customer redeem it or add its items to the
 * bag. The screen's data is the offer; RewardOfferHandler is the event side. Written in Java so
 * that the Kotlin screens may override with nullable or non-null types alike.
 */
package com.evretro.mobile.presentation.contracts;

import com.evretro.mobile.model.responses.RewardOfferResponse;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.model.OrderStatus;

import java.util.ArrayList;

public interface OfferRewardDetailContract {

    interface ViewModelHandler extends BaseContract.ViewModelHandler<Offer> {
        void showProgressDialog();

        void dismissProgressDialog();

        void showRedeemSuccess();

        void showRedeemErrorMessage(String message);

        void showRewardOfferItemSuccess(RewardOfferResponse rewardOfferResponse);

        void showBreakfastMissingDialog();

        void showReplaceOfferDialog();
    }

    interface EventHandler extends BaseContract.EventHandler {
        void redeemOffer(ArrayList<String> offerIds, ArrayList<String> rewardIds);

        void redeemOffer(String offerId);

        void getOfferRewardItems(String offerId, String locationId);

        boolean checkItemsAlreadyAvailableInBag(Offer bagOffer, RewardOfferResponse bagRewardOfferResponse,
                                                RewardOfferResponse currentRewardOfferResponse);

        void addItemsAlreadyPresentInBag(RewardOfferResponse currentRewardOfferResponse);

        Offer checkOfferRewardAlreadyExistOrNot();

        OrderStatus getOrderStatus();

        boolean hasPendingOrder();

        boolean isInFunnel();
    }
}
