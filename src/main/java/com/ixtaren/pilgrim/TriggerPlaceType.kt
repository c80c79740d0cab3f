package com.ixtaren.pilgrim

/**
 * What the id of a trigger names.
 */
enum class TriggerPlaceType {
    VENUE, CATEGORY, CHAIN
}
