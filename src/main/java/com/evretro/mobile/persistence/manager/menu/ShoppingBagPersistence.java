/*
 * Keeps the shopping bag between calls and starts.
 */
package com.evretro.mobile.persistence.manager.menu;

import com.evretro.mobile.presentation.model.bag.ShoppingBag;

public interface ShoppingBagPersistence {
    ShoppingBag restore();

    void saveBag(ShoppingBag shoppingBag);

    void clear();

    void clearAll();

    boolean isEmpty();

    int size();
}
