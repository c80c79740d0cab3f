/*
 * The add-to-order button of the item screens. EventHandler works out whether the item can be
 * ordered at the current location; ViewModelHandler shows or hides the button.
 */
package com.evretro.mobile.presentation.contracts;

import com.evretro.mobile.core.menu.menu.MenuCore;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.BagItem;

public interface StartOrderButtonContract {
    interface EventHandler {
        void isCtaButtonVisible(MenuCore menuCore, EvretroLocation location, BagItem bagItem);
    }

    interface ViewModelHandler extends BaseContract.ViewModelHandler<Void> {
        void isCtaVisible(boolean isCtaVisible);
    }
}
