package com.foursquare.pilgrim

/**
 * What the id of a trigger names.
 */
enum class TriggerPlaceType {
    VENUE, CATEGORY, CHAIN
}
