package com.foursquare.api.types.geofence.area

import com.google.android.gms.maps.model.LatLng

/**
 * A polygon given by its corners in order.
 */
data class PolygonBoundary(
    val points: List<LatLng>
) : Boundary()
