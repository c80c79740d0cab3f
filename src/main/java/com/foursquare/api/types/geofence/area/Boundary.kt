package com.foursquare.api.types.geofence.area

/**
 * The area of a geofence: a circle or a polygon.
 */
abstract class Boundary
