/*
 * The device's own location: the best recent fix, and whether location services are on.
 */
package com.evretro.mobile.component.location;

import android.content.Context;
import android.location.Location;

public interface DeviceLocation {
    Location retrieveLastBestLocation();

    boolean checkLocationManagerAvailability(Context context, boolean showAlert);
}
