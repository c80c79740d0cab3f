/*
 * Decides whether an item screen opened from browsing shows its add-to-order button: the button
 * shows when the current location takes mobile orders and its menu holds the bag item's menu item.
 */
package com.evretro.mobile.presentation.handlers;

import com.evretro.mobile.core.menu.menu.MenuCore;
import com.evretro.mobile.presentation.contracts.StartOrderButtonContract;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.menu.MenuItem;

public class DisplayStartOrderButtonHandler implements StartOrderButtonContract.EventHandler {

    private final StartOrderButtonContract.ViewModelHandler mViewModelHandler;

    public DisplayStartOrderButtonHandler(StartOrderButtonContract.ViewModelHandler viewModelHandler) {
        mViewModelHandler = viewModelHandler;
    }

    @Override
    public void isCtaButtonVisible(MenuCore menuCore, EvretroLocation location, BagItem bagItem) {
        if (menuCore == null || location == null || bagItem == null || !location.getHasMobileOrder()) {
            mViewModelHandler.isCtaVisible(false);
            return;
        }

        menuCore.getMenuItem(location, bagItem.getMenuItemId(), new MenuCore.MenuItemFetchCallback() {
            @Override
            public void onCompletionSuccess(MenuItem response) {
                mViewModelHandler.isCtaVisible(response != null);
            }

            @Override
            public void onCompletionFailure(String failureMessage) {
                mViewModelHandler.isCtaVisible(false);
            }
        });
    }
}
