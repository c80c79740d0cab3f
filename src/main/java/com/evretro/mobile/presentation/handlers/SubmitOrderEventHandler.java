/*
 * Runs order submission for checkout and passes each outcome to a SubmitOrderContract view.
 * submitOrder shows a loader and calls OrderCore, whose listener sends the result to one of
 * several paths: previous order, CVV check, missed breakfast, success or failure. After the view
 * finishes a CVV check, verifyCvvComplete fetches the most recent submitted order and joins the
 * same success path. submitDeliveryOrderInfo posts delivery details through Retrofit. dispose
 * clears every collaborator, and the submitOrder callbacks check isDisposed so that late responses
 * do not reach a released view.
 */
package com.evretro.mobile.presentation.handlers;

import com.evretro.mobile.R;
import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.order.order.OrderCore;
import com.evretro.mobile.model.BaseResponse;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.network.retrofit.managers.DeliveryOrderInfoManager;
import com.evretro.mobile.presentation.contracts.SubmitOrderContract;
import com.evretro.mobile.presentation.model.bag.DeliveryDetails;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.model.bag.ShoppingBag;

import io.reactivex.disposables.Disposable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubmitOrderEventHandler implements SubmitOrderContract.EventHandler, Disposable {
    private SubmitOrderContract.ViewModelHandler mViewModelHandler;
    private CustomerCore mCustomerCore;
    private OrderCore mOrderCore;
    private AnalyticsCore mAnalyticsCore;
    /**
     * Passed as the last argument of the detailed error event sent when delivery info is rejected.
     */
    private String pageType = "check out";

    public SubmitOrderEventHandler(SubmitOrderContract.ViewModelHandler viewModelHandler) {
        mViewModelHandler = viewModelHandler;
        mCustomerCore = CoreConfig.customerCoreInstance();
        mOrderCore = CoreConfig.buildOrderCore();
        mAnalyticsCore = CoreConfig.buildAnalyticsCore();
    }

    /**
     * Package-private variant that takes its cores as arguments instead of building them through
     * CoreConfig.
     */
    SubmitOrderEventHandler(SubmitOrderContract.ViewModelHandler viewModelHandler, CustomerCore customerCore, OrderCore orderCore,
                            AnalyticsCore analyticsCore) {
        mViewModelHandler = viewModelHandler;
        mCustomerCore = customerCore;
        mOrderCore = orderCore;
        mAnalyticsCore = analyticsCore;
    }

    @Override
    public User retrieveCurrentUser() {

        return mCustomerCore.retrieveCurrentUser();
    }

    @Override
    public void submitOrder(ShoppingBag shoppingBag, String passcode, DeliveryDetails deliveryDetails,
                            String checkoutId) {
        // The loader stays up until a callback hides it; the success path instead hands the order
        // to successShowOrderStatus.
        mViewModelHandler.showSubmitOrderLoading();
        // The fourth argument is always null here, and checkoutId goes last, after the listener.
        mOrderCore.submitOrder(shoppingBag, passcode, deliveryDetails, null,
                new OrderCore.SubmitOrderResponseListener<Order>() {
                    @Override
                    public void onPreviousOrderSubmitted(String serviceMessage) {
                        // isDisposed is true only after dispose has nulled the view handler, so
                        // returning early avoids calling a cleared handler.
                        if(isDisposed()){
                            return;
                        }
                        mViewModelHandler.hideSubmitOrderLoading();
                        mViewModelHandler.previousOrderSubmitted(serviceMessage);
                    }

                    @Override
                    public void onVerifyCvv() {
                        if (isDisposed()) {
                            return;
                        }
                        mViewModelHandler.hideSubmitOrderLoading();
                        mViewModelHandler.verifyCvv();
                    }

                    @Override
                    public void onBreakfastMissedEvent(String status, String errorMessage) {
                        if (isDisposed()) {
                            return;
                        }
                        mViewModelHandler.onBreakfastMissedEvent(status, errorMessage);
                        mViewModelHandler.hideSubmitOrderLoading();
                    }

                    @Override
                    public void onCompletionSuccess(Order response) {
                        if(isDisposed()){
                            return;
                        }
                        // shoppingBag and deliveryDetails are captured from submitOrder's
                        // parameters for analytics and the status screen.
                        handleSubmitOrderSuccess(shoppingBag, response, deliveryDetails);
                    }

                    @Override
                    public void onCompletionFailure(String serviceMessage) {
                        if(isDisposed()){
                            return;
                        }
                        handleSubmitOrderFailure(serviceMessage);
                    }
                }, checkoutId);
    }

    @Override
    public void verifyCvvComplete(final ShoppingBag shoppingBag, final DeliveryDetails deliveryDetails) {
        mViewModelHandler.showSubmitOrderLoading();
        // Called after the CVV step; it asks for the most recent submitted order for this bag and
        // shows its status as if the submission had just succeeded.
        mOrderCore.getRecentSubmittedOrder(shoppingBag, deliveryDetails, new CoreBaseResponseListener<Order>() {
            @Override
            public void onCompletionSuccess(Order response) {
                if (isDisposed()) {
                    return;
                }
                handleSubmitOrderSuccess(shoppingBag, response, deliveryDetails);
            }

            @Override
            public void onCompletionFailure(String serviceMessage) {
                if (isDisposed()) {
                    return;
                }
                // Only this failure path logs a generic error event before showing the message.
                mAnalyticsCore.trackErrorModelEvent(
                        "error",
                        serviceMessage,
                        false,
                        "",
                        "",
                        ""
                );
                handleSubmitOrderFailure(serviceMessage);
            }
        });
    }

    @Override
    public void submitDeliveryOrderInfo(long orderId, DeliveryDetails deliveryDetails) {
        mViewModelHandler.showSubmitOrderLoading();
        DeliveryOrderInfoManager.Companion.callDeliveryInfoOrder(orderId, deliveryDetails,new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (isDisposed()) {
                    return;
                }
                // A null response or body is treated as a generic server error; only a body whose
                // isSuccessResponse is true counts as success.
                if (null != response && null != response.body()) {
                    if (response.body().isSuccessResponse()) {
                        mViewModelHandler.sucessDeliveryOrderInfo();
                    } else {
                        mAnalyticsCore.trackErrorModelEvent(
                                "error",
                                response.body().getServiceMessage(),
                                false,
                                "",
                                "",
                                ""
                        );
                        handleSubmitOrderFailure(response.body().getServiceMessage());
                        // Rejection sends two error events: a generic one above and this one,
                        // which repeats the service message in every text field and tags it with
                        // pageType.
                        mAnalyticsCore.trackErrorModelEvent(
                                response.body().getServiceMessage(),
                                response.body().getServiceMessage(),
                                false,
                                response.body().getServiceMessage(),
                                response.body().getServiceMessage(),
                                pageType
                        );
                    }
                } else {
                    handleGenericServerError();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (isDisposed()) {
                    return;
                }
                // Transport failures show the localized server_error string instead of any detail
                // from the Throwable.
                handleSubmitOrderFailure(EvretroApplication.getInstance().getString(R.string.server_error));
            }

            private void handleGenericServerError() {
                handleSubmitOrderFailure(EvretroApplication.getInstance().getString(R.string.server_error));
            }
        });
    }

    @Override
    public void stop() {

        dispose();
    }

    /**
     * Synchronized so that all four references are cleared together with respect to other
     * synchronized callers.
     */
    @Override
    public synchronized void dispose() {
        mViewModelHandler = null;
        mCustomerCore = null;
        mOrderCore = null;
        mAnalyticsCore = null;
    }

    @Override
    public boolean isDisposed() {
        // True only when all four collaborators are null, which happens after dispose.
        return mViewModelHandler == null && mCustomerCore == null && mOrderCore == null && mAnalyticsCore == null;
    }

    private void handleSubmitOrderSuccess(ShoppingBag shoppingBag, Order order, DeliveryDetails deliveryDetails) {
        sendSubmitOrderSuccessAnalyticsEvent(shoppingBag);
        mViewModelHandler.successShowOrderStatus(order, deliveryDetails);
    }

    /**
     * A purchase event is always sent. A redemption event is sent for the bag's offer and another
     * for its reward when each has a title, so one order can produce two redemption events.
     */
    private void sendSubmitOrderSuccessAnalyticsEvent(final ShoppingBag shoppingBag) {
        mAnalyticsCore.trackPurchaseEvent(shoppingBag);
        if (shoppingBag.getOffer() != null && shoppingBag.getOffer().getOfferTitle() != null) {
            mAnalyticsCore.trackDigitalOfferRedemptionEvent(
                    shoppingBag.getOffer().getOfferTitle()
            );
        }

        if (shoppingBag.getmReward() != null && shoppingBag.getmReward().getOfferTitle() != null) {
            mAnalyticsCore.trackDigitalOfferRedemptionEvent(
                    shoppingBag.getmReward().getOfferTitle()
            );
        }
    }

    /**
     * Hides the loader before the message is shown, so the error is not left behind a spinner.
     */
    private void handleSubmitOrderFailure(String serviceMessage) {
        mViewModelHandler.hideSubmitOrderLoading();
        mViewModelHandler.failureShowServiceMessage(serviceMessage);
    }
}
