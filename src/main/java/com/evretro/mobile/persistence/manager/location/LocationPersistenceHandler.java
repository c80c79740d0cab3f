/*
 * Stores locations in SQLite. updateFavoriteLocation writes the location with its current
 * favourite flag, so a location marked not favourite drops out of fetchAllFavoriteLocations.
 */
package com.evretro.mobile.persistence.manager.location;

import android.util.Log;

import com.evretro.mobile.core.util.EvretroLog;
import com.evretro.mobile.persistence.repository.LocationSqlite;
import com.evretro.mobile.presentation.model.EvretroLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Every repository call is wrapped in a try block: the exception is logged with its stack trace,
 * reads then return an empty list, and writes simply stop.
 */
public class LocationPersistenceHandler implements LocationPersistence {
    private static final String LOG_TAG = "LocationPersistenceHandler";

    private final LocationSqlite mRepo;

    public LocationPersistenceHandler(LocationSqlite locationSqlite) {
        mRepo = locationSqlite;
    }

    @Override
    public List<EvretroLocation> fetchAllLocations() {
        try {
            return mRepo.readAllLocations();
        } catch (Exception e) {
            EvretroLog.LogError(LOG_TAG + ": " + Log.getStackTraceString(e));
        }
        // A new list is returned on each failure, so the caller may change it without touching
        // shared state.
        return new ArrayList<>();
    }

    @Override
    public List<EvretroLocation> fetchAllFavoriteLocations() {
        try {
            return mRepo.readAllFavoriteLocations();
        } catch (Exception e) {
            EvretroLog.LogError(LOG_TAG + ": " + Log.getStackTraceString(e));
        }
        return new ArrayList<>();
    }

    @Override
    public void updateFavoriteLocation(EvretroLocation location) {
        // A null location, or one with no id, is skipped without anything being logged.
        if (location == null || location.getId() == null) {
            return;
        }
        try {
            // The whole location is written, favourite flag included, and not just the flag.
            mRepo.writeLocation(location);
        } catch (Exception e) {
            EvretroLog.LogError(LOG_TAG + ": " + Log.getStackTraceString(e));
        }
    }

    @Override
    public void clear() {
        try {
            // clear only calls deleteAllFavoriteLocations, while fetchAllLocations reads through
            // readAllLocations.
            mRepo.deleteAllFavoriteLocations();
        } catch (Exception e) {
            EvretroLog.LogError(LOG_TAG + ": " + Log.getStackTraceString(e));
        }
    }
}
