/*
 * Redeeming a scanned offer or reward: ScanRewardOfferHandler sends the redemption and keeps the
 * scanned offer and reward in OfferSharedPreferences; the screen shows progress and the outcome.
 * The screen's data is Void, as for ScanEarningCodeContract, whose screen implements both.
 */
package com.evretro.mobile.presentation.contracts;

import com.evretro.mobile.presentation.model.Offer;

public interface ScanRewardOfferContract {

    interface ViewModelHandler extends BaseContract.ViewModelHandler<Void> {
        void showProgressDialog();

        void dismissProgressDialog();

        void showRedeemSuccess(Offer offer, Offer reward);

        void showRedeemErrorMessage(String message);
    }

    interface EventHandler {
        void redeemOffer(Offer offer, Offer reward, boolean showLoader);

        Offer getReward();

        Offer getOffer();

        void saveReward(Offer reward);

        void saveOffer(Offer offer);
    }
}
