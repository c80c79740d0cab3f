/*
 * Keeps restaurant locations and which of them are the user's favourites.
 */
package com.evretro.mobile.persistence.manager.location;

import com.evretro.mobile.presentation.model.EvretroLocation;

import java.util.List;

public interface LocationPersistence {
    List<EvretroLocation> fetchAllLocations();

    List<EvretroLocation> fetchAllFavoriteLocations();

    void updateFavoriteLocation(EvretroLocation location);

    void clear();
}
