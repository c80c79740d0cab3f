/*
 * Caches menus in memory for the life of the process, keyed by location id and country, and
 * remembers the last menu saved. The cache is shared by every instance.
 */
package com.evretro.mobile.persistence.repository;

import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.menu.Menu;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicReference;

public class MenuInMemoryRepository implements MenuRepository {
    private static final ConcurrentMap<String, Menu> sMenuCache = new ConcurrentHashMap<>();
    private static final AtomicReference<Menu> sLastMenu = new AtomicReference<>();

    private static String key(EvretroLocation location) {
        if (location == null || location.getId() == null) {
            return null;
        }
        return location.getId() + "_" + location.getCountry();
    }

    @Override
    public void saveMenu(EvretroLocation location, Menu menu) {
        String key = key(location);
        if (key == null || menu == null) {
            return;
        }
        sMenuCache.put(key, menu);
        sLastMenu.set(menu);
    }

    @Override
    public Menu loadMenu(EvretroLocation location) {
        String key = key(location);
        return key == null ? null : sMenuCache.get(key);
    }

    @Override
    public Menu loadLastCachedMenu() {
        return sLastMenu.get();
    }
}
