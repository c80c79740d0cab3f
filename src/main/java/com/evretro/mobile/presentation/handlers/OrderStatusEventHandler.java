/*
 * The order status screen's logic. confirmModifyOrder cancels the placed order for modification
 * (the bag keeps its items), sets the new order mode on the bag when one is given and sends the
 * screen to the bag; a failure is shown and the screen leaves for home.
 */
package com.evretro.mobile.presentation.handlers;

import android.app.Activity;
import android.text.TextUtils;

import com.evretro.mobile.R;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseResponselessListener;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.core.order.order.OrderCore;
import com.evretro.mobile.presentation.contracts.OrderStatusContract;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.model.ordermode.OrderMode;

import io.reactivex.disposables.Disposable;

/**
 * The view is held only until stop or dispose; from then on, every callback that is still running
 * skips the screen.
 */
public class OrderStatusEventHandler implements OrderStatusContract.EventHandler, Disposable {

    /**
     * Not final because dispose sets it to null, and null is the disposed state that each use
     * checks first.
     */
    private OrderStatusContract.ViewModelHandler mViewModelHandler;
    /**
     * The screen's own order, used whenever confirmModifyOrder is given null.
     */
    private final Order mOrder;
    private final OrderCore mOrderCore;
    private final ShoppingBagCore mShoppingBagCore;

    public OrderStatusEventHandler(OrderStatusContract.ViewModelHandler viewModelHandler, Order order) {
        mViewModelHandler = viewModelHandler;
        mOrder = order;
        mOrderCore = CoreConfig.buildOrderCore();
        mShoppingBagCore = CoreConfig.shoppingBagCoreInstance();
    }

    @Override
    public void confirmModifyOrder(Order order, final OrderMode orderMode) {
        // An explicit order wins. For example, confirmModifyOrder(null, mode) modifies the order
        // given to the constructor.
        final Order toModify = order != null ? order : mOrder;
        // With no order, or after stop, nothing runs and no callback ever comes.
        if (toModify == null || isDisposed()) {
            return;
        }
        mOrderCore.cancelOrderForModify(toModify, new CoreBaseResponselessListener() {
            @Override
            public void onCompletionSuccess() {
                // Applied even if the screen was stopped meanwhile, because the bag does not
                // depend on the screen. A null mode keeps the bag's current mode.
                if (orderMode != null) {
                    mShoppingBagCore.setOrderMode(orderMode);
                }
                // The screen may have been stopped while the cancel was running.
                if (!isDisposed()) {
                    mViewModelHandler.navigateToShoppingBag();
                }
            }

            @Override
            public void onCompletionFailure(String errorMessage) {
                if (isDisposed()) {
                    return;
                }
                String message = errorMessage;
                // With no activity, an empty message is passed on unchanged, with no fallback
                // text.
                Activity activity = mViewModelHandler.getActivity();
                if (TextUtils.isEmpty(message) && activity != null) {
                    message = activity.getString(R.string.something_went_wrong);
                }
                mViewModelHandler.showErrorMessage(message, true);
            }
        });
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
