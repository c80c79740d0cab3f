/*
 * Keeps the menus fetched for locations.
 */
package com.evretro.mobile.persistence.manager.menu;

import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.menu.Menu;

/**
 * Menus are saved and loaded per location. loadLastCachedMenu takes no location, so the repository
 * decides which menu counts as the last one.
 */
public interface MenuPersistence {
    void saveMenu(EvretroLocation location, Menu menu);

    Menu loadMenu(EvretroLocation location);

    Menu loadLastCachedMenu();
}
