/*
 * Brings the bag in step with the customer's latest order when a screen comes back from the
 * background. A placed (SUBMIT) order makes the screen offer to refill the bag from it, a FAILED
 * order opens its status, a CANCEL order tells of the cancelled delivery, and no order at all
 * lets the screen know nothing is open. The listener given to performBagSync gets the order too.
 */
package com.evretro.mobile.presentation.handlers;

import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.CoreBaseResponselessListener;
import com.evretro.mobile.presentation.contracts.BackgroundBagSyncContract;
import com.evretro.mobile.presentation.model.OrderStatus;
import com.evretro.mobile.presentation.model.RecentOrder;
import com.evretro.mobile.presentation.model.bag.Order;

import io.reactivex.disposables.Disposable;

public class BackgroundBagSyncEventHandler implements Disposable {

    private BackgroundBagSyncContract.ViewModelHandler mViewModelHandler;

    public BackgroundBagSyncEventHandler(BackgroundBagSyncContract.ViewModelHandler viewModelHandler) {
        mViewModelHandler = viewModelHandler;
    }

    public void performBagSync(final CoreBaseResponseListener<RecentOrder> listener) {
        if (isDisposed()) {
            return;
        }
        mViewModelHandler.startBagSync();
        CoreConfig.buildOrderCore().getLatestOrder(new CoreBaseResponseListener<RecentOrder>() {
            @Override
            public void onCompletionSuccess(RecentOrder recentOrder) {
                if (!isDisposed()) {
                    if (recentOrder == null) {
                        mViewModelHandler.onNoSubmittedOrder();
                    } else if (recentOrder.getOrderStatus() == OrderStatus.SUBMIT) {
                        mViewModelHandler.displayCheckInOrderConfirmation(recentOrder);
                    } else if (recentOrder.getOrderStatus() == OrderStatus.FAILED) {
                        mViewModelHandler.goToOrderStatusActivity(Order.fromRecentOrder(recentOrder));
                    } else if (recentOrder.getOrderStatus() == OrderStatus.CANCEL) {
                        mViewModelHandler.displayDeliveryOrderCanceled();
                    } else {
                        mViewModelHandler.onNoSubmittedOrder();
                    }
                }
                if (listener != null) {
                    listener.onCompletionSuccess(recentOrder);
                }
            }

            @Override
            public void onCompletionFailure(String failureMessage) {
                if (listener != null) {
                    listener.onCompletionFailure(failureMessage);
                }
            }
        });
    }

    /**
     * Refills the bag from the order, then opens the order's status.
     */
    public void updateBagFromOrder(final RecentOrder recentOrder, final CoreBaseResponselessListener listener) {
        CoreConfig.shoppingBagCoreInstance().updateBagFromOrder(recentOrder, new CoreBaseResponselessListener() {
            @Override
            public void onCompletionSuccess() {
                if (!isDisposed()) {
                    mViewModelHandler.goToOrderStatusActivity(Order.fromRecentOrder(recentOrder));
                }
                if (listener != null) {
                    listener.onCompletionSuccess();
                }
            }

            @Override
            public void onCompletionFailure(String failureMessage) {
                if (listener != null) {
                    listener.onCompletionFailure(failureMessage);
                }
            }
        });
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
