package com.ixtaren.internal.api.types

/**
 * What woke the SDK for a trail location.
 */
enum class BackgroundWakeupSource {
    UNKNOWN
}
