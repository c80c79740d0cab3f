/*
 * Gson-mapped response extending BaseResponse that carries the last curbside vehicle together with
 * all available vehicle options.
 */
package com.evretro.mobile.model.responses

import com.google.gson.annotations.SerializedName
import com.evretro.mobile.model.BaseResponse

data class VehicleDetailsResponse(
    @SerializedName("lastCurbsideVehicle")
    val lastCurbsideVehicle: LastCurbsideVehicle,
    @SerializedName("allVehicleOptions")
    val allVehicleOptions: AllVehicleOptions,

    ) : BaseResponse()
