/*
 * Pairs the vehicle type and color from the last curbside order, read from the JSON keys
 * vehicleType and vehicleColor.
 */
package com.evretro.mobile.model.responses

import com.google.gson.annotations.SerializedName
import com.evretro.mobile.model.vehicle.VehicleColor
import com.evretro.mobile.model.vehicle.VehicleType

data class LastCurbsideVehicle(
        @SerializedName("vehicleType") val vehicleType: VehicleType,
        @SerializedName("vehicleColor") val vehicleColor: VehicleColor
)
