/*
 * Base for location sources: keeps the Context for subclasses and one LocationResult listener, set
 * after construction, that receives each fetched location or failure.
 */
package com.brarinex.connectsdk;

import android.content.Context;

abstract class LocationProvider {

    protected Context context;
    private LocationResult locationResultCallback;

    public LocationProvider(Context context) {

        this.context = context;
    }

    abstract void getLocation();

    abstract boolean isWaitingLocation();

    public LocationResult getLocationResultCallback() {
        return locationResultCallback;
    }
    public void setLocationResultCallback(LocationResult locationResultCallback) {
        this.locationResultCallback = locationResultCallback;
    }
}
