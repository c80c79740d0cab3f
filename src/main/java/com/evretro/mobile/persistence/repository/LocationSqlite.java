/*
 * Keeps restaurant locations and the favourite flag in the app's SQLite database, through
 * DatabaseHelper.
 */
package com.evretro.mobile.persistence.repository;

import com.evretro.mobile.persistence.repository.sql.DatabaseHelper;
import com.evretro.mobile.presentation.model.EvretroLocation;

import java.util.List;

public class LocationSqlite {

    /**
     * Created on first use through helper(), so constructing this class creates no DatabaseHelper.
     */
    private DatabaseHelper mDatabaseHelper;

    /**
     * synchronized so two threads can't each build a DatabaseHelper; every later call gets the
     * same one.
     */
    private synchronized DatabaseHelper helper() {
        if (mDatabaseHelper == null) {
            mDatabaseHelper = new DatabaseHelper();
        }
        return mDatabaseHelper;
    }

    /**
     * Nothing is cached here: each read and write goes straight to the helper and returns its
     * result unchanged.
     */
    public List<EvretroLocation> readAllLocations() {
        return helper().getAllLocations();
    }

    public List<EvretroLocation> readAllFavoriteLocations() {
        return helper().getAllFavoriteLocations();
    }

    public long writeLocation(EvretroLocation location) {
        return helper().updateLocation(location);
    }

    public boolean deleteAllFavoriteLocations() {
        return helper().deleteAllFavoriteLocations();
    }
}
