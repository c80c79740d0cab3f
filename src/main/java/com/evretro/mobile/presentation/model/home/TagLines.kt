/*
 * Carries a tag line in three fields, en, es and fr, and parcels them as three strings in that
 * order.
 */
package com.evretro.mobile.presentation.model.home

import android.os.Parcel
import android.os.Parcelable

data class TagLines(
    val en: String,
    val es: String,
    val fr: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(en)
        parcel.writeString(es)
        parcel.writeString(fr)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TagLines> {
        override fun createFromParcel(parcel: Parcel): TagLines {
            // Reads the strings back in write order; each !! throws if the parcel holds a null
            // string in that slot.
            return TagLines(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<TagLines?> {
            return arrayOfNulls(size)
        }
    }
}
