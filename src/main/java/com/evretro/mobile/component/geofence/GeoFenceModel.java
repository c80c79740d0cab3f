/*
 * What a geofence event found: the geofence (its id is the restaurant's site id, with its centre),
 * the location of the order waiting for check-in, the restaurant the user is at instead, and the
 * flags the order status screens show. Stored as Gson JSON by GeofenceManager.
 */
package com.evretro.mobile.component.geofence;

import com.evretro.mobile.presentation.model.EvretroLocation;

public class GeoFenceModel {
    private String id;
    private Double lat;
    private Double lng;
    private EvretroLocation orderLocation;
    private EvretroLocation wrongLocation;
    private boolean allLocationClosed;
    private boolean noNearByEvretro;
    private boolean haveNotMobileOrder;
    private boolean wrongLocationClosedAndOriginalOpen;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public Double getLat() { return lat; }
    public void setLat(Double lat) { this.lat = lat; }

    public Double getLng() { return lng; }
    public void setLng(Double lng) { this.lng = lng; }

    public EvretroLocation getOrderLocation() { return orderLocation; }
    public void setOrderLocation(EvretroLocation orderLocation) { this.orderLocation = orderLocation; }

    public EvretroLocation getWrongLocation() { return wrongLocation; }
    public void setWrongLocation(EvretroLocation wrongLocation) { this.wrongLocation = wrongLocation; }

    public boolean isAllLocationClosed() { return allLocationClosed; }
    public void setAllLocationClosed(boolean allLocationClosed) { this.allLocationClosed = allLocationClosed; }

    public boolean isNoNearByEvretro() { return noNearByEvretro; }
    public void setNoNearByEvretro(boolean noNearByEvretro) { this.noNearByEvretro = noNearByEvretro; }

    public boolean isHaveNotMobileOrder() { return haveNotMobileOrder; }
    public void setHaveNotMobileOrder(boolean haveNotMobileOrder) { this.haveNotMobileOrder = haveNotMobileOrder; }

    public boolean isWrongLocationClosedAndOriginalOpen() { return wrongLocationClosedAndOriginalOpen; }
    public void setWrongLocationClosedAndOriginalOpen(boolean wrongLocationClosedAndOriginalOpen) {
        this.wrongLocationClosedAndOriginalOpen = wrongLocationClosedAndOriginalOpen;
    }
}
