/*
 * Submits a shopping bag through OrderCore and turns each outcome into a call on the attached
 * View. start() must run first: it attaches the View and fills in any core not already injected.
 * submitOrder() shows loading and passes OrderCore a listener whose callbacks lead to the shared
 * success and failure helpers, or ask the View to verify a CVV. Once the View has done that,
 * verifyCvvComplete() picks the flow back up. stop() clears all four fields, so calls and
 * callbacks arriving later find null references and do nothing.
 */
package com.evretro.mobile.presentation.presenters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.order.order.OrderCore;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.presentation.contracts.SubmitOrderContract;
import com.evretro.mobile.presentation.model.bag.DeliveryDetails;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.model.bag.ShoppingBag;

import io.reactivex.disposables.Disposable;

public class SubmitOrderPresenter implements SubmitOrderContract.Presenter, Disposable {

    private SubmitOrderContract.View mView;
    private CustomerCore mCustomerCore;
    private OrderCore mOrderCore;
    private AnalyticsCore mAnalyticsCore;


    public SubmitOrderPresenter() {

    }

    /**
     * Package-private constructor for injecting cores; start() keeps any that are non-null and
     * builds only the missing ones.
     */
    SubmitOrderPresenter(CustomerCore customerCore, OrderCore orderCore, AnalyticsCore analyticsCore) {
        mCustomerCore = customerCore;
        mOrderCore = orderCore;
        mAnalyticsCore = analyticsCore;
    }


    /**
     * Returns null before start() or after stop(), when the customer core is unset.
     */
    @Override
    public User retrieveCurrentUser() {
        if(mCustomerCore == null) {
            return null;
        }
        return mCustomerCore.retrieveCurrentUser();
    }

    @Override
    public void submitOrder(final ShoppingBag shoppingBag, String orderMode, @Nullable final DeliveryDetails deliveryDetails) {

        // Before start() or after stop() this returns without showing loading or contacting
        // OrderCore.
        if(mView == null || mOrderCore == null){
            return;
        }

        mView.showSubmitOrderLoading();

        mOrderCore.submitOrder(shoppingBag, orderMode, deliveryDetails, null, new OrderCore.SubmitOrderResponseListener<Order>() {

            // Callbacks can arrive after stop() has cleared mView, so each one checks it before
            // use.
            @Override
            public void onPreviousOrderSubmitted(String s) {
                if(mView == null) {
                    return;
                }

                mView.hideSubmitOrderLoading();
                mView.previousOrderSubmitted(s);
            }

            @Override
            public void onVerifyCvv() {
                if(mView == null) {
                    return;
                }

                mView.hideSubmitOrderLoading();
                mView.verifyCvv();
            }

            @Override
            public void onBreakfastMissedEvent(String messageTitle, String message) {
                // The View has no breakfast notice of its own, so the message is shown as a
                // service message.
                handleSubmitOrderFailure(message);
            }

            @Override
            public void onCompletionSuccess(Order order) {
                handleSubmitOrderSuccess(shoppingBag, order, deliveryDetails);
            }

            @Override
            public void onCompletionFailure(String message) {
                handleSubmitOrderFailure(message);

            }
        }, null);

    }


    /**
     * Instead of submitting again, this fetches the most recently submitted order for the bag and
     * sends it through the same success and failure handling as submitOrder().
     */
    @Override
    public void verifyCvvComplete(final ShoppingBag shoppingBag, final DeliveryDetails deliveryDetails) {
        if(mView == null || mOrderCore == null){
            return;
        }

        mView.showSubmitOrderLoading();

        mOrderCore.getRecentSubmittedOrder(shoppingBag, deliveryDetails, new CoreBaseResponseListener<Order>() {
            @Override
            public void onCompletionSuccess(Order order) {
                handleSubmitOrderSuccess(shoppingBag, order, deliveryDetails);
            }

            @Override
            public void onCompletionFailure(String message) {
                handleSubmitOrderFailure(message);
            }
        });
    }

    /**
     * Calling start() again after stop() builds all three cores anew, because dispose() nulled
     * them.
     */
    @Override
    public void start(@NonNull SubmitOrderContract.View view) {
        mView = view;
        if(mCustomerCore == null) {
            mCustomerCore = CoreConfig.customerCoreInstance();
        }
        if(mOrderCore == null) {
            mOrderCore = CoreConfig.buildOrderCore();
        }
        if(mAnalyticsCore == null) {
            mAnalyticsCore = CoreConfig.buildAnalyticsCore();
        }
    }

    @Override
    public void stop() {
        dispose();
    }

    /**
     * With every field cleared, each later callback stops at its null check on mView or
     * mAnalyticsCore.
     */
    public synchronized void dispose() {
        mView = null;
        mCustomerCore = null;
        mOrderCore = null;
        mAnalyticsCore = null;
    }

    /**
     * True only when all four references are null, so a presenter built with injected cores and no
     * View reports false.
     */
    public synchronized boolean isDisposed() {
        return (mView == null && mCustomerCore == null && mOrderCore == null && mAnalyticsCore == null);
    }

    /**
     * Analytics run before the View check, so a purchase is still tracked with no View attached,
     * as long as the analytics core is set.
     */
    private void handleSubmitOrderSuccess(ShoppingBag shoppingBag, Order order, DeliveryDetails deliveryDetails) {
        sendSubmitOrderSuccessAnalyticsEvent(shoppingBag);

        if(mView == null) {
            return;
        }

        mView.successShowOrderStatus(order, deliveryDetails);
    }

    private void sendSubmitOrderSuccessAnalyticsEvent(ShoppingBag shoppingBag) {
        if (mAnalyticsCore == null) {
            return;
        }

        mAnalyticsCore.trackPurchaseEvent(shoppingBag);

        // An offer redemption is tracked only when the bag has an offer whose title is non-null.
        if(shoppingBag.getOffer() != null
                && shoppingBag.getOffer().getOfferTitle() != null) {
            mAnalyticsCore.trackDigitalOfferRedemptionEvent(shoppingBag.getOffer().getOfferTitle());
        }
    }

    /**
     * Hides loading before showing the message, so the View never keeps a spinner under the error.
     */
    private void handleSubmitOrderFailure(String message) {
        if(mView == null) {
            return;
        }
        mView.hideSubmitOrderLoading();
        mView.failureShowServiceMessage(message);
    }

}
