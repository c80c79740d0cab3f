/*
 * Passes menu reads and writes to its repository.
 */
package com.evretro.mobile.persistence.manager.menu;

import com.evretro.mobile.persistence.repository.MenuRepository;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.menu.Menu;

/**
 * There are no null checks and no catch blocks here. Unlike the bag and order handlers, a
 * repository exception reaches the caller.
 */
public class MenuPersistenceHandler implements MenuPersistence {
    private final MenuRepository mRepo;

    public MenuPersistenceHandler(MenuRepository menuRepository) {
        mRepo = menuRepository;
    }

    @Override
    public void saveMenu(EvretroLocation location, Menu menu) {
        mRepo.saveMenu(location, menu);
    }

    @Override
    public Menu loadMenu(EvretroLocation location) {
        return mRepo.loadMenu(location);
    }

    @Override
    public Menu loadLastCachedMenu() {
        return mRepo.loadLastCachedMenu();
    }
}
