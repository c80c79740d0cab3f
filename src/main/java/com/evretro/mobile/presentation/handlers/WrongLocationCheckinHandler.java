/*
 * Moves the current order to the store the geofence reports as the wrong location, or cancels it
 * so a new order starts there. useThisLocation has ShoppingBagCore move the bag, branches on what
 * survived, and continues into stayAndViewBag when every item moved. stayAndViewBag and
 * startNewOrder both detach view-model observers from OrderCore and cancel the order. On success
 * they clear favorites, save the location in the background, start the fulfillment service and
 * navigate. Every UI effect goes through the ViewModelHandler given to the constructor.
 */
package com.evretro.mobile.presentation.handlers;

import com.evretro.mobile.component.geofence.GeoFenceModel;
import com.evretro.mobile.component.geofence.GeofenceManager;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.CoreBaseResponselessListener;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.customer.preference.PreferenceCore;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.core.order.order.OrderCore;
import com.evretro.mobile.presentation.contracts.WrongLocationCheckinContract;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.model.bag.ShoppingBag;

import java.util.List;

public class WrongLocationCheckinHandler implements WrongLocationCheckinContract.EventHandler {
    private OrderCore mOrderCore;
    private CustomerCore mCustomerCore;
    private ShoppingBagCore mShoppingBagCore;
    private PreferenceCore mPreferenceCore;

    private WrongLocationCheckinContract.ViewModelHandler mViewModelHandler;

    public WrongLocationCheckinHandler(WrongLocationCheckinContract.ViewModelHandler handler) {
        mViewModelHandler = handler;
        mShoppingBagCore = CoreConfig.shoppingBagCoreInstance();
        mOrderCore = CoreConfig.buildOrderCore();
        mCustomerCore = CoreConfig.customerCoreInstance();
        mPreferenceCore = CoreConfig.buildPreferenceCore();
    }

    @Override
    public void useThisLocation(GeoFenceModel geoFenceModel, Order selectedOrder) {
        // The animation is turned off in every branch except full success, where stayAndViewBag
        // turns it on again and keeps it running until its own cancel call returns.
        mViewModelHandler.showMovingOrderAnimation(true);

        mShoppingBagCore.changeLocation(geoFenceModel.getWrongLocation(), new ShoppingBagCore.ChangeLocationListener() {
            @Override
            public void onCompletionSuccess(ShoppingBag shoppingBag, List<String> itemDescriptions) {
                // A bag that comes back with zero items means nothing could move to the new store;
                // a null bag skips this test and falls to the branches below.
                if (shoppingBag != null && shoppingBag.getTotalItemCount() == 0) {
                    mViewModelHandler.showMovingOrderAnimation(false);
                    mViewModelHandler.onAllItemsMissing();
                } else if (itemDescriptions != null && itemDescriptions.size() > 0) { // changing location caused some (but not all) items to be removed
                    mViewModelHandler.showMovingOrderAnimation(false);
                    // Only this branch saves the returned bag; the empty-bag branch leaves the
                    // saved bag unchanged.
                    mShoppingBagCore.updateSavedBag(shoppingBag); // save new bag
                    String missingItemText = generateLostItemsDescription(itemDescriptions);
                    mViewModelHandler.onMissingItems(missingItemText);
                } else { // all items changed successfully
                    // Every item moved, so the flow continues as if the user chose to stay: the
                    // selected order is cancelled for modification and the bag is shown at the new
                    // location.
                    stayAndViewBag(selectedOrder, geoFenceModel.getWrongLocation());
                }
            }

            @Override
            public void onCompletionFailure(String errorMessage) {
                mViewModelHandler.showMovingOrderAnimation(false);
            }
        });
    }

    @Override
    public void stayAndViewBag(Order selectedOrder, EvretroLocation evretroLocation) {
        if (selectedOrder == null) {
            return;
        }
        mViewModelHandler.showMovingOrderAnimation(true);
        // Observers are removed before the cancel request so the view model stops receiving
        // OrderCore updates while the order is being cancelled.
        mViewModelHandler.removeObservers(mOrderCore);
        mOrderCore.cancelOrderForModify(selectedOrder, new CoreBaseResponselessListener() {
            @Override
            public void onCompletionSuccess() {
                mViewModelHandler.showMovingOrderAnimation(false);
                mPreferenceCore.clearFavorites();

                // saveCurrentLocation runs on a new thread, so the navigation below does not wait
                // for it; nothing here waits for or reports its result.
                new Thread(() -> mCustomerCore.saveCurrentLocation(evretroLocation)).start();
                mViewModelHandler.startFulfillmentService();
                mViewModelHandler.navigateToShoppingBag();
                GeofenceManager.getInstance().setPositiveGeoFence();
            }

            @Override
            public void onCompletionFailure(String errorMessage) {
                mViewModelHandler.showMovingOrderAnimation(false);
            }
        });
    }

    @Override
    public void startNewOrder(Order selectedOrder, EvretroLocation evretroLocation) {
        if (selectedOrder == null) {
            return;
        }
        // Unlike stayAndViewBag, the animation is switched off rather than on before cancelling,
        // so no progress animation shows while this cancel runs.
        mViewModelHandler.showMovingOrderAnimation(false);
        mViewModelHandler.removeObservers(mOrderCore);

        // cancelOrder reports a Long, which this listener ignores; success leads to the
        // start-order screen instead of the bag.
        mOrderCore.cancelOrder(selectedOrder, new CoreBaseResponseListener<Long>() {
            @Override
            public void onCompletionSuccess(Long aLong) {
                mPreferenceCore.clearFavorites();

                new Thread(() -> mCustomerCore.saveCurrentLocation(evretroLocation)).start();
                mViewModelHandler.startFulfillmentService();
                mViewModelHandler.navigateToStartOrder();
                GeofenceManager.getInstance().setPositiveGeoFence();
            }

            @Override
            public void onCompletionFailure(String errorMessage) {
                mViewModelHandler.showMovingOrderAnimation(false);
            }
        });
    }

    /**
     * Builds a numbered list with one description per line, e.g. two descriptions give "(1)Fries"
     * and "(2)Shake". The platform line separator also follows the last entry, and null or empty
     * input yields an empty string.
     */
    private String generateLostItemsDescription(List<String> itemDescriptions) {
        StringBuilder missingItemsDescription = new StringBuilder();

        if (itemDescriptions != null && !itemDescriptions.isEmpty()) {
            int count = itemDescriptions.size();
            for (int i = 0; i < count; i++) {
                missingItemsDescription.append("(" + (i + 1) + ")").append(itemDescriptions.get(i)).append(System.getProperty("line.separator"));
            }
        }
        return missingItemsDescription.toString();
    }
}
