/*
 * Remote setting that names the app version below which users are signed out.
 */
package com.evretro.mobile.network.model

import com.google.gson.annotations.SerializedName

class ForceLogOutModel {
    @SerializedName("androidLogoutVersion")
    var androidLogoutVersion: List<String>? = null
}
