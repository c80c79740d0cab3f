/*
 * The offer details screen's logic. "Use at restaurant" shows the interstitial first unless the
 * customer turned it off, then the offer's code. "Add to order" asks before replacing another
 * offer already in the bag, and hands the offer back to the screen that starts the order.
 */
package com.evretro.mobile.presentation.handlers;

import android.view.View;

import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.presentation.contracts.OfferInfoContract;
import com.evretro.mobile.presentation.model.Offer;

import io.reactivex.disposables.Disposable;

public class OfferInfoEventHandler implements OfferInfoContract.EventHandler, Disposable {

    private OfferInfoContract.ViewModelHandler mViewModelHandler;
    private final ShoppingBagCore mShoppingBagCore;

    public OfferInfoEventHandler(OfferInfoContract.ViewModelHandler viewModelHandler) {
        mViewModelHandler = viewModelHandler;
        mShoppingBagCore = CoreConfig.shoppingBagCoreInstance();
    }

    @Override
    public boolean isInFunnel() {
        return mShoppingBagCore.isReadyToStart();
    }

    @Override
    public boolean hasPendingOrder() {
        return !CoreConfig.buildOrderCore().getSubmittedOrders().isEmpty();
    }

    @Override
    public void useAtRestaurantClick(View view, Offer offer) {
        if (isDisposed()) {
            return;
        }
        if (!mViewModelHandler.shouldShowInterstitial()) { // the stored value is the customer's opt-out
            mViewModelHandler.showOffersInterstitial();
        } else {
            useOffer(offer);
        }
    }

    @Override
    public void addToOrderClick(View view, Offer offer) {
        if (isDisposed()) {
            return;
        }
        Offer bagOffer = mShoppingBagCore.getOffer();
        if (bagOffer != null && offer != null && !bagOffer.equals(offer)) {
            mViewModelHandler.showReplaceOfferDialog();
        } else {
            addToOrder(offer, false);
        }
    }

    @Override
    public void useOffer(Offer offer) {
        if (!isDisposed()) {
            mViewModelHandler.showUseAtRestaurantCodeLayout();
        }
    }

    @Override
    public void addToOrder(Offer offer, boolean replace) {
        if (isDisposed()) {
            return;
        }
        if (replace) {
            mShoppingBagCore.removeOffer();
        }
        mViewModelHandler.navigateToOrder();
    }

    @Override
    public void stop() {
        dispose();
    }

    @Override
    public void dispose() {
        mViewModelHandler = null;
    }

    @Override
    public boolean isDisposed() {
        return mViewModelHandler == null;
    }
}
