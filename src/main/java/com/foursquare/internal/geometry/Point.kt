package com.foursquare.internal.geometry

import com.google.android.gms.maps.model.LatLng

/**
 * A plane point; x is the latitude and y the longitude when built from a location.
 */
data class Point(val x: Double, val y: Double) {

    override fun toString(): String = "($x, $y)"

    companion object {
        /**
         * Orientation of the turn a -> b -> c: 1 counter-clockwise, -1 clockwise, 0 collinear.
         */
        @JvmStatic
        fun ccw(a: Point, b: Point, c: Point): Int {
            val area2 = (b.x - a.x) * (c.y - a.y) - (b.y - a.y) * (c.x - a.x)
            return when {
                area2 > 0 -> 1
                area2 < 0 -> -1
                else -> 0
            }
        }
    }
}

fun LatLng.toGeometryPoint(): Point = Point(latitude, longitude)
