/*
 * Reply of the nutrition call: its status and the nutrition facts of each requested item.
 */
package com.evretro.mobile.network.model.menu

import com.google.gson.annotations.SerializedName
import com.evretro.mobile.model.BaseResponse

class NutritionDataWrapper : BaseResponse() {
    @SerializedName("nutrition")
    var nutrition: List<NutritionData>? = null
}
