/*
 * Listener for one location request: receives either a location fix or a failure notice.
 */
package com.brarinex.connectsdk;

import android.location.Location;

interface LocationResult {

    void onGetLocationResult(Location location);

    void onGetLocationFail();
}
