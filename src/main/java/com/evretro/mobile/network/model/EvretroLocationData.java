/*
 * Reply of the location search calls: the locations found.
 */
package com.evretro.mobile.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.evretro.mobile.model.BaseResponse;
import com.evretro.mobile.presentation.model.EvretroLocation;

import java.util.List;

/**
 * Gson reads the locations key into a private list, and asEvretroLocationList copies it into the
 * app's list type for callers.
 */
public class EvretroLocationData extends BaseResponse {

    @SerializedName("locations")
    @Expose
    private List<EvretroLocation> locations;

    public EvretroLocation.EvretroLocationList asEvretroLocationList() {
        EvretroLocation.EvretroLocationList list = new EvretroLocation.EvretroLocationList();
        // A reply without the locations key leaves the field null. This check then returns an
        // empty list rather than failing, so the method always returns a list.
        if (locations != null) {
            list.addAll(locations);
        }
        return list;
    }
}
