/*
 * Remote setting for a forced upgrade: the lowest allowed app version and the store pages for the
 * US and Canada.
 */
package com.evretro.mobile.model

import com.google.gson.annotations.SerializedName

class ForceUpgrade {
    @SerializedName("androidVersion")
    var androidVersion: String? = null

    @SerializedName("androidUpgradeUrlUS")
    var androidUpgradeUrlUS: String? = null

    @SerializedName("androidUpgradeUrlCA")
    var androidUpgradeUrlCA: String? = null
}
