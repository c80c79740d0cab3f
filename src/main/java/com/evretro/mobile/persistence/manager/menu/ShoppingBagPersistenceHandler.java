/*
 * Reads and writes the shopping bag through its repository. A failed read or write is logged;
 * a failed read gives null.
 */
package com.evretro.mobile.persistence.manager.menu;

import android.util.Log;

import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.persistence.repository.ShoppingBagRepository;
import com.evretro.mobile.presentation.model.bag.ShoppingBag;

public class ShoppingBagPersistenceHandler implements ShoppingBagPersistence {
    private static final String LOG_TAG = "ShoppingBagPersistenceHandler";

    private final ShoppingBagRepository mRepo;

    public ShoppingBagPersistenceHandler(ShoppingBagRepository shoppingBagRepository) {
        mRepo = shoppingBagRepository;
    }

    @Override
    public ShoppingBag restore() {
        try {
            return mRepo.loadBag();
        } catch (Exception e) {
            EvretroLog.LogError(LOG_TAG + ": " + Log.getStackTraceString(e));
        }
        return null;
    }

    @Override
    public void saveBag(ShoppingBag shoppingBag) {
        try {
            mRepo.saveBag(shoppingBag);
        } catch (Exception e) {
            EvretroLog.LogError(LOG_TAG + ": " + Log.getStackTraceString(e));
        }
    }

    @Override
    public void clear() {
        mRepo.deleteBag();
    }

    @Override
    public void clearAll() {
        mRepo.deleteBagAll();
    }

    // No saved bag counts as empty.
    @Override
    public boolean isEmpty() {
        ShoppingBag bag = restore();
        return bag == null || !bag.hasLineItems();
    }

    // The number of items in the saved bag, counting each line's quantity.
    @Override
    public int size() {
        ShoppingBag bag = restore();
        return bag == null ? 0 : bag.getTotalItemCount();
    }
}
