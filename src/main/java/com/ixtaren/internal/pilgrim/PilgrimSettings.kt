package com.ixtaren.internal.pilgrim

import com.ixtaren.api.types.LocationPriority

/**
 * Settings of the running SDK; stopDetect holds the priority used for single location requests.
 */
class PilgrimSettings(val stopDetect: StopDetect?) {

    class StopDetect(val locationPriority: LocationPriority)
}
