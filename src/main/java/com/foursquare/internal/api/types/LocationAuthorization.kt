package com.foursquare.internal.api.types

/**
 * The location permission state when a trail location was taken.
 */
enum class LocationAuthorization {
    NOT_DETERMINED
}
