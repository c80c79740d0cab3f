/*
 * Splits a location list by getHasBreakfast into breakfast and non-breakfast lists once, at
 * construction; a null list leaves both empty, and later changes to the input list are not
 * reflected.
 */
package com.evretro.mobile.presentation.util;

import com.evretro.mobile.presentation.model.EvretroLocation;

import java.util.ArrayList;
import java.util.List;

public class LocationListParser {
    private final List<EvretroLocation> mLocations;
    private final List<EvretroLocation> mBreakfastLocations;
    private final List<EvretroLocation> mNonBreakfastLocations;

    public LocationListParser(List<EvretroLocation> locationList) {
        mLocations = locationList;
        mBreakfastLocations = new ArrayList<>();
        mNonBreakfastLocations = new ArrayList<>();
        parseLocation();
    }

    private void parseLocation() {
        if (mLocations != null) {
            for (EvretroLocation loc : mLocations) {
                if (loc.getHasBreakfast()) mBreakfastLocations.add(loc);
                else mNonBreakfastLocations.add(loc);
            }
        }
    }

    /**
     * True only when the list mixes both kinds of location.
     */
    public boolean hasBreakfastAndNonBreakfastLocations() {
        return mBreakfastLocations.size() > 0 && mNonBreakfastLocations.size() > 0;
    }

    public List<EvretroLocation> getBreakfastLocations() {
        return mBreakfastLocations;
    }

    public List<EvretroLocation> getNonBreakfastLocations() {
        return mNonBreakfastLocations;
    }
}
