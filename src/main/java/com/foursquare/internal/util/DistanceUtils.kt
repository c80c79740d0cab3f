/*
 * Haversine distance in metres between two latitude and longitude points given in degrees.
 */
package com.foursquare.internal.util

/**
 * Great-circle distances on a spherical earth.
 */
object DistanceUtils {

    private const val EARTH_RADIUS_METRES = 6371008.8

    @JvmStatic
    fun haversineMetres(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                Math.sin(dLng / 2) * Math.sin(dLng / 2)
        // atan2(√a, √(1−a)) is half the central angle, so doubling it and multiplying by the
        // radius gives the arc length; one degree of latitude comes to about 111,195 m.
        return 2 * EARTH_RADIUS_METRES * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
    }
}
