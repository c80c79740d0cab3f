/*
 * Geometric tests that decide whether a FoursquareLocation lies inside a stop region or geofence
 * boundary, lies outside one, or is near the edge of a geofence region. Circular checks compare
 * the haversine distance in metres from DistanceUtils against a radius or threshold. Polygon
 * checks turn the boundary's points into a geometry Polygon and test containment. The inside and
 * outside tests apply the fix's accuracy in opposite directions, so a point near the rim can be
 * neither.
 */
package com.foursquare.internal.util

import com.foursquare.api.FoursquareLocation
import com.foursquare.api.types.StopRegion
import com.foursquare.api.types.geofence.area.Boundary
import com.foursquare.api.types.geofence.area.CircularBoundary
import com.foursquare.api.types.geofence.area.GeofenceRegion
import com.foursquare.api.types.geofence.area.PolygonBoundary
import com.foursquare.internal.geometry.Point
import com.foursquare.internal.geometry.Polygon
import com.foursquare.internal.geometry.toGeometryPoint

object LocationUtils {

    // Orders locations by ascending timestamp
    @JvmStatic
    var COMPARATOR_TIMESTAMP_ASC: Comparator<FoursquareLocation> = Comparator { lhs, rhs -> lhs.time.compareTo(rhs.time) }

    /**
     * True once the point is at or beyond threshold metres from the region centre; accuracy plays
     * no part.
     */
    @JvmStatic
    fun isCloseToEdgeOfGeofenceRegion(surface: GeofenceRegion, point: FoursquareLocation): Boolean {
        val distanceToCentre = DistanceUtils.haversineMetres(surface.lat, surface.lng, point.lat, point.lng)

        return distanceToCentre >= surface.threshold
    }

    @JvmStatic
    fun isInsideOfGeofenceBoundary(fence: Boundary, point: FoursquareLocation): Boolean {
        return fence.let {
            // Any Boundary that is not a PolygonBoundary is cast to CircularBoundary, so another
            // subtype throws ClassCastException.
            when (it) {
                is PolygonBoundary -> isInsidePolygonGeofence(it, point)
                else -> isInsideCircularBoundary(fence as CircularBoundary, point)
            }
        }
    }

    @JvmStatic
    fun isInsideOfStopRegion(fence: StopRegion, point: FoursquareLocation): Boolean {
        val fenceRadius = fence.radius
        val distanceToCentre = DistanceUtils.haversineMetres(point.lat, point.lng, fence.lat, fence.lng)

        // The whole accuracy circle must fit inside: with radius 100 and accuracy 20, the point is
        // inside only while the distance is at most 80.
        return fenceRadius >= (distanceToCentre + point.accuracy)
    }

    @JvmStatic
    fun isOutsideOfGeofenceArea(fence: Boundary, point: FoursquareLocation): Boolean = when (fence) {
        is PolygonBoundary -> !fence.toPolygon().contains(Point(point.lat, point.lng))
        else -> (fence as CircularBoundary).let {
            // For circles, accuracy widens the fence, so the fix counts as outside only when even
            // its nearest possible position is beyond the radius.
            it.radius + point.accuracy < DistanceUtils.haversineMetres(it.center.latitude, it.center.longitude, point.lat, point.lng)
        }
    }

    @JvmStatic
    fun isOutsideOfStopRegion(fence: StopRegion, point: FoursquareLocation): Boolean {
        val fenceRadius = fence.radius
        val distanceToCentre = DistanceUtils.haversineMetres(fence.lat, fence.lng, point.lat, point.lng)

        // With radius 100 and accuracy 20 this needs a distance above 120, so distances from 80 to
        // 120 are neither inside nor outside.
        return fenceRadius + point.accuracy < distanceToCentre
    }

    fun isInsidePolygonGeofence(surface: PolygonBoundary, point: FoursquareLocation) =
            if (surface.points.isEmpty()) {
                false
            } else {
                surface.toPolygon().contains(Point(point.lat, point.lng))
            }

    private fun isInsideCircularBoundary(boundary: CircularBoundary, location: FoursquareLocation): Boolean {
        val distance = DistanceUtils.haversineMetres(location.lat, location.lng, boundary.center.latitude, boundary.center.longitude)

        // Unlike the stop-region test, accuracy is ignored here, while isOutsideOfGeofenceArea
        // adds it.
        return boundary.radius >= distance
    }

    private fun PolygonBoundary.toPolygon(): Polygon {
        return Polygon(points.map { it.toGeometryPoint() })
    }
}
