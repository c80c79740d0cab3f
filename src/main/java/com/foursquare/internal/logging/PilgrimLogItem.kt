package com.foursquare.internal.logging

import com.foursquare.internal.pilgrim.PilgrimSettings
import com.foursquare.pilgrim.PilgrimLogEntry

/**
 * A log entry stamped with the settings in force when it was created.
 */
class PilgrimLogItem(val settings: PilgrimSettings) : PilgrimLogEntry()
