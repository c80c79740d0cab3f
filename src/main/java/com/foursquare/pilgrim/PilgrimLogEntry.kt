package com.foursquare.pilgrim

/**
 * One log record of the SDK; timestamp is when it was created.
 */
abstract class PilgrimLogEntry {
    val timestamp: Long = System.currentTimeMillis()
}
