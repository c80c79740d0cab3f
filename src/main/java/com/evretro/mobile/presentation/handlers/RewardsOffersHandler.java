/*
 * Loads the customer's offers and rewards through the payment core and splits them into the two
 * lists the screens show, loads the loyalty progress through the loyalty core, fetches a reward
 * store item's offer items, and sends offer and reward store impressions to analytics. Every
 * result goes to the screen given to the constructor.
 */
package com.evretro.mobile.presentation.handlers;

import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseDisposableResponseListener;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.analytics.model.AnalyticsOffer;
import com.evretro.mobile.core.analytics.model.AnalyticsRewardStoreItem;
import com.evretro.mobile.core.customer.payment.PaymentCore;
import com.evretro.mobile.model.responses.LoyaltyProgressResponse;
import com.evretro.mobile.model.responses.RewardOfferResponse;
import com.evretro.mobile.presentation.contracts.RewardsOffersContract;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.model.RewardItem;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * Has no dispose of its own. Each subscription goes to the screen through handleDisposable, so the
 * screen decides when calls stop.
 */
public class RewardsOffersHandler implements RewardsOffersContract.EventHandler {

    /**
     * Slot names sent with each impression, together with the item's 1-based position.
     */
    private static final String OFFERS_SLOT = "Offers Slot";
    private static final String DRAWER_OFFERS_SLOT = "Drawer | Offers Slot";
    private static final String REWARDS_SLOT = "Rewards Slot";

    private final RewardsOffersContract.ViewModelHandler mViewModelHandler;
    private final PaymentCore mPaymentCore;
    private final AnalyticsCore mAnalyticsCore;

    public RewardsOffersHandler(RewardsOffersContract.ViewModelHandler viewModelHandler) {
        mViewModelHandler = viewModelHandler;
        mPaymentCore = CoreConfig.paymentCoreInstance();
        mAnalyticsCore = CoreConfig.buildAnalyticsCore();
    }

    /**
     * The payment core may answer twice (its cached list, then the network list); each answer is
     * split again, so the screen always shows the latest lists.
     */
    @Override
    public void getOffersAndRewards() {
        // No method here hides this indicator; the screen's handle callbacks have to.
        mViewModelHandler.showProgressDialog();
        mPaymentCore.getOffers(true, new CoreBaseDisposableResponseListener<List<Offer>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mViewModelHandler.handleDisposable(d);
            }

            @Override
            public void onCompletionSuccess(List<Offer> response) {
                // Fresh lists are made for each answer, so a null answer sends two empty lists and
                // the screen clears both.
                List<Offer> offers = new ArrayList<>();
                List<Offer> rewards = new ArrayList<>();
                if (response != null) {
                    for (Offer offer : response) {
                        // Each offer goes into exactly one list by its reward flag, keeping order.
                        // For example, [A offer, B reward, C offer] gives rewards [B] and offers
                        // [A, C].
                        if (offer.getIsReward()) {
                            rewards.add(offer);
                        } else {
                            offers.add(offer);
                        }
                    }
                }
                // Rewards are always delivered before offers.
                mViewModelHandler.handleRewardsSuccessResponse(rewards);
                mViewModelHandler.handleOffersSuccessResponse(offers);
            }

            @Override
            public void onCompletionFailure(String failureMessage) {
                // Only the offers failure handler is told; the rewards list gets no callback on
                // failure.
                mViewModelHandler.handleOffersFailureResponse(failureMessage);
            }
        });
    }

    @Override
    public void getLoyaltyProgress() {
        CoreConfig.buildLoyaltyCore().getLoyaltyProgress(new CoreBaseDisposableResponseListener<LoyaltyProgressResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                mViewModelHandler.handleDisposable(d);
            }

            @Override
            public void onCompletionSuccess(LoyaltyProgressResponse response) {
                // The response is passed on unchecked and may be null.
                mViewModelHandler.handleRewardProgressResponse(response);
            }

            @Override
            public void onCompletionFailure(String failureMessage) {
                // This is the same callback that getOfferRewardItems uses for failure, so the
                // callback alone does not say which call failed.
                mViewModelHandler.handleRewardFailureResponse(failureMessage);
            }
        });
    }

    /**
     * The reward store item's id is its offer id at the payment back end.
     */
    @Override
    public void getOfferRewardItems(final RewardItem rewardItem, String locationId, final String route) {
        // The numeric id is sent as text; for example, id 42 becomes "42".
        mPaymentCore.getOfferRewardItem(String.valueOf(rewardItem.getId()), locationId,
                new CoreBaseDisposableResponseListener<RewardOfferResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mViewModelHandler.handleDisposable(d);
                    }

                    @Override
                    public void onCompletionSuccess(RewardOfferResponse response) {
                        // The item and route are passed back unchanged so the screen knows which
                        // reward the answer belongs to and where to go next.
                        mViewModelHandler.getOfferRewardItemsUsingPromoIdSuccess(rewardItem, response, route);
                    }

                    @Override
                    public void onCompletionFailure(String failureMessage) {
                        mViewModelHandler.handleRewardFailureResponse(failureMessage);
                    }
                });
    }

    @Override
    public void trackOfferImpression(List<Offer> offers) {
        // Uses the plain offers slot, not the drawer one.
        trackOfferImpression(offers, false);
    }

    /**
     * Nothing is tracked while the screen still shows the first-time offers tutorial. Slots are
     * 1-based.
     */
    @Override
    public void trackOfferImpression(List<Offer> offers, boolean isDrawerConfiguration) {
        // A null or empty list tracks nothing.
        if (offers == null || offers.isEmpty() || mViewModelHandler.isFirstTimeViewingOffers()) {
            return;
        }
        // For example, in the drawer with three offers, all three get "Drawer | Offers Slot" with
        // positions 1, 2 and 3.
        String prefix = isDrawerConfiguration ? DRAWER_OFFERS_SLOT : OFFERS_SLOT;
        List<AnalyticsOffer> analyticsOffers = new ArrayList<>();
        for (int index = 0; index < offers.size(); index++) {
            analyticsOffers.add(new AnalyticsOffer(offers.get(index), prefix, index + 1));
        }
        // The whole batch goes to analytics in one call.
        mAnalyticsCore.trackOfferImpression(analyticsOffers);
    }

    @Override
    public void trackRewardStoreImpression(List<RewardItem> rewardItems) {
        // Unlike offers, there is no first-time check here: any non-empty list is tracked.
        if (rewardItems == null || rewardItems.isEmpty()) {
            return;
        }
        List<AnalyticsRewardStoreItem> analyticsItems = new ArrayList<>();
        for (int index = 0; index < rewardItems.size(); index++) {
            // Same 1-based rule as offers, always under the rewards slot.
            analyticsItems.add(new AnalyticsRewardStoreItem(rewardItems.get(index), REWARDS_SLOT, index + 1));
        }
        mAnalyticsCore.trackRewardStoreImpression(analyticsItems);
    }
}
