package com.evretro.mobile.core.offer;

import com.evretro.mobile.core.CoreBaseResponseListener;

/**
 * The offer the customer is redeeming: its reward and qualifying items as menu items.
 */
public interface OfferCore {

    void parseOfferItemsToMenuItems(OfferParseCallback callback);

    /**
     * Told true once the offer's items stand as menu items.
     */
    interface OfferParseCallback extends CoreBaseResponseListener<Boolean> {
    }
}
