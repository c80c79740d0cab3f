package com.foursquare.pilgrim

/**
 * A rule the SDK matches visits against: a place type and the id of the place, category or chain.
 */
abstract class Trigger(
    val type: TriggerPlaceType,
    val id: String?
)
