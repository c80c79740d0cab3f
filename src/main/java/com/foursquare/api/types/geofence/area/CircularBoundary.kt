package com.foursquare.api.types.geofence.area

import com.google.android.gms.maps.model.LatLng

/**
 * A circle of radius metres around center.
 */
data class CircularBoundary(
    val center: LatLng,
    val radius: Double
) : Boundary()
