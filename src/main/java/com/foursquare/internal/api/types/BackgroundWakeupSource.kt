package com.foursquare.internal.api.types

/**
 * What woke the SDK for a trail location.
 */
enum class BackgroundWakeupSource {
    UNKNOWN
}
