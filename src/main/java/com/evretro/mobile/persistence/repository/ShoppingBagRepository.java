/*
 * Where the shopping bag and its locale are kept.
 */
package com.evretro.mobile.persistence.repository;

import com.evretro.mobile.presentation.model.bag.ShoppingBag;

import java.util.Locale;

public interface ShoppingBagRepository {
    void saveBag(ShoppingBag cart) throws Exception;

    ShoppingBag loadBag() throws Exception;

    Locale loadBagLocale();

    void deleteBag();

    void deleteBagAll();

    void removeOrderModes();
}
