/*
 * Describes a coordinate with a probability and a primary and secondary LocationType, serialized
 * by Gson.
 */
package com.foursquare.internal.clustering

import com.foursquare.api.FoursquareLocation
import com.foursquare.pilgrim.LocationType
import com.google.gson.annotations.SerializedName

data class PassiveCluster(
    @SerializedName("lat")
    val lat: Double,
    @SerializedName("lng")
    val lng: Double,
    @SerializedName("probability")
    val probability: Double,
    @SerializedName("type")
    val type: LocationType,
    @SerializedName("secondaryType")
    val secondaryType: LocationType
) {
    /**
     * Builds a new FoursquareLocation from lat and lng on every access; nothing is cached.
     */
    val location: FoursquareLocation
        get() = FoursquareLocation(lat, lng)
}
