/*
 * The offer details screen and its logic. The screen shows the offer (getData) and its expiry; the
 * handler decides between the use-at-restaurant code and adding the offer to an order.
 */
package com.evretro.mobile.presentation.contracts;

import android.view.View;

import com.evretro.mobile.presentation.model.Offer;

public interface OfferInfoContract {

    interface ViewModelHandler extends BaseContract.ViewModelHandler<Offer> {
        void showOffersInterstitial();

        void showReplaceOfferDialog();

        boolean shouldShowInterstitial();

        String getOfferExpiresDate();

        void navigateToOrder();

        void showUseAtRestaurantCodeLayout();
    }

    interface EventHandler extends BaseContract.EventHandler {
        boolean isInFunnel();

        boolean hasPendingOrder();

        void useAtRestaurantClick(View view, Offer offer);

        void addToOrderClick(View view, Offer offer);

        void useOffer(Offer offer);

        /**
         * Hands the offer to the order; replace drops the offer the bag holds now.
         */
        void addToOrder(Offer offer, boolean replace);
    }
}
