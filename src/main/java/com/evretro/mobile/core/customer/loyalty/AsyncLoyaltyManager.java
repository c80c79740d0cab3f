/*
 * Implements LoyaltyCore by two routes. The summary fetch and the rewards-card update queue a
 * LoyaltyNetwork call on the shared CoreExecutor. On a good answer, each pairs the returned data
 * with the user stored in CustomerPersistence to build a LoyaltySummary. The QR code, progress and
 * reward-store calls are forwarded straight to LoyaltyApiManager's static methods. No request
 * state is kept between calls.
 */
package com.evretro.mobile.core.customer.loyalty;

import com.evretro.mobile.core.CoreBaseDisposableResponseListener;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.concurrent.CoreBaseResponseListenerWrapper;
import com.evretro.mobile.core.concurrent.CoreExecutor;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.model.responses.LoyaltyProgressResponse;
import com.evretro.mobile.model.responses.LoyaltyQRCodeResponse;
import com.evretro.mobile.network.customer.loyalty.LoyaltyNetwork;
import com.evretro.mobile.network.retrofit.managers.LoyaltyApiManager;
import com.evretro.mobile.persistence.manager.customer.CustomerPersistence;
import com.evretro.mobile.persistence.manager.customer.PaymentPersistence;
import com.evretro.mobile.presentation.model.RewardItem;
import com.evretro.mobile.presentation.model.loyalty.LoyaltySummary;

import java.util.List;

/**
 * Implementation of {@link LoyaltyCore}: the loyalty summary is requested on a
 * {@link CoreExecutor} worker thread, built with the signed-in customer, and the listener is told
 * on the UI thread; updating the rewards card works the same way. The loyalty QR code, loyalty progress and points store are asked of
 * LoyaltyApiManager (Retrofit answers arrive on the UI thread).
 */
public class AsyncLoyaltyManager implements LoyaltyCore {

    /**
     * Only the two LoyaltyNetwork requests are queued here; the LoyaltyApiManager calls are made
     * directly on the caller's thread.
     */
    private final CoreExecutor THREAD_EXECUTOR = CoreExecutor.getInstance();

    private final LoyaltyNetwork mLoyaltyNetwork;
    private final CustomerPersistence mCustomerPersistence;
    private final ShoppingBagCore mShoppingBagCore;
    private final AnalyticsCore mAnalyticsCore;
    private final PaymentPersistence mPaymentPersistence;

    public AsyncLoyaltyManager(LoyaltyNetwork loyaltyNetwork, CustomerPersistence customerPersistence, ShoppingBagCore shoppingBagCore,
                               AnalyticsCore analyticsCore, PaymentPersistence paymentPersistence) {
        mLoyaltyNetwork = loyaltyNetwork;
        mCustomerPersistence = customerPersistence;
        mShoppingBagCore = shoppingBagCore;
        mAnalyticsCore = analyticsCore;
        mPaymentPersistence = paymentPersistence;
    }

    @Override
    public void getLoyaltySummary(final CoreBaseResponseListener<LoyaltySummary> listener) {
        // The caller's listener is wrapped once, before the task is queued, and the same wrapper
        // carries either outcome.
        final CoreBaseResponseListener<LoyaltySummary> decoratedListener = new CoreBaseResponseListenerWrapper<>(listener);
        THREAD_EXECUTOR.execute(() -> mLoyaltyNetwork.getLoyaltySummary(response -> {
            // Both tests must pass: a reply flagged as a success but holding null data is reported
            // as a failure, with whatever service message that reply holds.
            if (response.isSuccessResponse() && response.getData() != null) {
                // The current user is loaded when the answer arrives, not when the request was
                // made, so the summary pairs the fresh loyalty data with whichever user is stored
                // at that moment.
                decoratedListener.onCompletionSuccess(new LoyaltySummary(response.getData(), mCustomerPersistence.loadCurrentUser()));
            } else {
                decoratedListener.onCompletionFailure(response.getServiceMessage());
            }
        }));
    }

    @Override
    public void getLoyaltyQRCode(final CoreBaseResponseListener<LoyaltyQRCodeResponse> listener) {
        // Of the three LoyaltyApiManager calls, only this one wraps the listener; the other two
        // hand over the caller's listener as given.
        LoyaltyApiManager.getLoyaltyQRCode(new CoreBaseResponseListenerWrapper<>(listener));
    }

    @Override
    public void getLoyaltyProgress(final CoreBaseDisposableResponseListener<LoyaltyProgressResponse> listener) {
        LoyaltyApiManager.getLoyaltyProgress(listener);
    }

    @Override
    public void getRewardStoreItems(final CoreBaseResponseListener<List<RewardItem>> listener) {
        LoyaltyApiManager.getRewardStoreItems(listener);
    }

    @Override
    public void updateRewardsCard(final String rewardsCardNumber, final CoreBaseResponseListener<LoyaltySummary> listener) {
        final CoreBaseResponseListener<LoyaltySummary> decoratedListener = new CoreBaseResponseListenerWrapper<>(listener);
        // Same flow as getLoyaltySummary; the card number goes to LoyaltyNetwork as given, with no
        // check in this class.
        THREAD_EXECUTOR.execute(() -> mLoyaltyNetwork.updateRewardsCard(rewardsCardNumber, response -> {
            if (response.isSuccessResponse() && response.getData() != null) {
                decoratedListener.onCompletionSuccess(new LoyaltySummary(response.getData(), mCustomerPersistence.loadCurrentUser()));
            } else {
                decoratedListener.onCompletionFailure(response.getServiceMessage());
            }
        }));
    }
}
