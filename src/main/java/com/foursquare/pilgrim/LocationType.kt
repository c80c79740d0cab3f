package com.foursquare.pilgrim

/**
 * The kind of place a location cluster stands for.
 */
enum class LocationType {
    NONE, HOME, WORK, VENUE
}
