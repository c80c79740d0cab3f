/*
 * Decides whether a past order of the transaction history can be added to the bag at the current
 * location: the location's menu is fetched and the answer is true when the order has items and
 * every one of them is on that menu.
 */
package com.evretro.mobile.presentation.handlers;

import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.menu.menu.MenuCore;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.RecentOrder;
import com.evretro.mobile.presentation.model.menu.Menu;

import java.util.List;

public class TransactionHistoryViewHandler {

    public void addToBagVisibility(final RecentOrder recentOrder, final MenuCore menuCore, EvretroLocation location,
                                   final CoreBaseResponseListener<Boolean> listener) {
        menuCore.getSiteMenu(location, new MenuCore.MenuFetchCallback() {
            @Override
            public void onCompletionSuccess(Menu siteMenu) {
                listener.onCompletionSuccess(isOnMenu(recentOrder, siteMenu, menuCore));
            }

            @Override
            public void onCompletionFailure(String failureMessage) {
                listener.onCompletionFailure(failureMessage);
            }
        });
    }

    private static boolean isOnMenu(RecentOrder recentOrder, Menu siteMenu, MenuCore menuCore) {
        if (recentOrder == null || siteMenu == null) {
            return false;
        }
        List<RecentOrder.RecentLineItem> lineItems = recentOrder.getLineItems();
        if (lineItems == null || lineItems.isEmpty()) {
            return false;
        }
        for (RecentOrder.RecentLineItem lineItem : lineItems) {
            if (menuCore.getMenuItem(siteMenu, lineItem.getMenuItemId()) == null) {
                return false;
            }
        }
        return true;
    }
}
