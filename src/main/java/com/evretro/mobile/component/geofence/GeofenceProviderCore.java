/*
 * Callback contract for geofence checks: one event each for right, wrong or all-closed location,
 * plus observer removal.
 */
package com.evretro.mobile.component.geofence;

import com.evretro.mobile.core.order.order.OrderCore;

public interface GeofenceProviderCore {

    void onCorrectLocationEvent(GeoFenceModel geoFenceModel);
    void onWrongLocationEvent(GeoFenceModel geoFenceModel);
    void onAllLocationClosedEvent(GeoFenceModel geoFenceModel);

    void removeObservers(OrderCore orderCoreManager);
}
