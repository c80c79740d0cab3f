package com.ixtaren.internal.logging

import com.ixtaren.internal.pilgrim.PilgrimSettings
import com.ixtaren.pilgrim.PilgrimLogEntry

/**
 * A log entry stamped with the settings in force when it was created.
 */
class PilgrimLogItem(val settings: PilgrimSettings) : PilgrimLogEntry()
