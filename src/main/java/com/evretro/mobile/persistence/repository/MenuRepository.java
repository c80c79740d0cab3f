/*
 * Where menus are cached, per location.
 */
package com.evretro.mobile.persistence.repository;

import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.menu.Menu;

/**
 * MenuInMemoryRepository implements it; there loadLastCachedMenu returns the last menu saved for
 * any location.
 */
public interface MenuRepository {
    void saveMenu(EvretroLocation location, Menu menu);

    Menu loadMenu(EvretroLocation location);

    Menu loadLastCachedMenu();
}
