/*
 * Holds one row's flag image resource, country string, display name and a mutable selection flag,
 * and is made Parcelable by hand.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding.model

import android.os.Parcel
import android.os.Parcelable

data class CountrySelection(
    val imageResource: Int,
    val country: String,
    val countryName: String,
    var isSelected: Boolean = false
) : Parcelable {

    /**
     * The write order must match the read order in createFromParcel exactly; isSelected is written
     * as an int, 1 for true and 0 for false.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(imageResource)
        parcel.writeString(country)
        parcel.writeString(countryName)
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CountrySelection> {
        override fun createFromParcel(parcel: Parcel): CountrySelection {
            return CountrySelection(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<CountrySelection?> {
            return arrayOfNulls(size)
        }
    }

}
