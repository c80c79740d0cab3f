/*
 * Holds two Long settings, cooldown and staleTime, that Gson reads from JSON and that Android
 * passes between components as a Parcelable. Both settings default to zero when absent.
 */
package com.foursquare.internal.api.types

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MotionStateProviderConfig(
    @SerializedName("cooldown")
    val cooldown: Long = 0,
    @SerializedName("staleTime")
    val staleTime: Long = 0
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(cooldown)
        parcel.writeLong(staleTime)
    }

    companion object CREATOR : Parcelable.Creator<MotionStateProviderConfig> {
        /**
         * Fields must be read in the same order writeToParcel writes them, cooldown then
         * staleTime, because Parcel values are positional.
         */
        override fun createFromParcel(parcel: Parcel): MotionStateProviderConfig {
            return MotionStateProviderConfig(
                cooldown = parcel.readLong(),
                staleTime = parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<MotionStateProviderConfig?> {
            return arrayOfNulls(size)
        }
    }
}
