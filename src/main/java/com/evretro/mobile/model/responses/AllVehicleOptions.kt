/*
 * Holds the vehicle types and colors offered to choose from; Gson leaves either list null when its
 * key is absent.
 */
package com.evretro.mobile.model.responses

import com.google.gson.annotations.SerializedName
import com.evretro.mobile.model.vehicle.VehicleColor
import com.evretro.mobile.model.vehicle.VehicleType

import java.util.ArrayList

data class AllVehicleOptions(
        @SerializedName("vehicleTypes") val vehicleTypes: ArrayList<VehicleType>?,
        @SerializedName("vehicleColors") val vehicleColors: ArrayList<VehicleColor>?
)
