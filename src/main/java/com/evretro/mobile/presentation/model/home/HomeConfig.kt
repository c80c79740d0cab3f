/*
 * Holds section data in the US and CA fields and parcels both by calling SectionsData's own
 * writer, so the whole tree travels as one Parcelable.
 */
package com.evretro.mobile.presentation.model.home

import android.os.Parcel
import android.os.Parcelable

data class HomeConfig(
    val US: SectionsData,
    val CA: SectionsData
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        US.writeToParcel(parcel, flags)
        CA.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HomeConfig> {
        override fun createFromParcel(parcel: Parcel): HomeConfig {
            // Reads in the order writeToParcel wrote, so the first block becomes US and the second
            // CA; swapping either side would silently exchange them.
            return HomeConfig(
                SectionsData.CREATOR.createFromParcel(parcel),
                SectionsData.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<HomeConfig?> {
            return arrayOfNulls(size)
        }
    }
}
