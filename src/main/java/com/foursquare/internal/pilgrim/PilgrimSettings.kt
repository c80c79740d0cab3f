package com.foursquare.internal.pilgrim

import com.foursquare.api.types.LocationPriority

/**
 * Settings of the running SDK; stopDetect holds the priority used for single location requests.
 */
class PilgrimSettings(val stopDetect: StopDetect?) {

    class StopDetect(val locationPriority: LocationPriority)
}
