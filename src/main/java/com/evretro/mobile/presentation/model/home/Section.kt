/*
 * Describes one home section and writes its fields to a Parcel in a fixed order that
 * createFromParcel reads back field by field.
 */
package com.evretro.mobile.presentation.model.home

import android.os.Parcel
import android.os.Parcelable

data class Section(
    val sectionId: String,
    val sequenceId: Int,
    val isHidden: Boolean,
    val authTagLine: TagLines,
    val unAuthTagLine: TagLines,
    val campaignAutoScrollTime: Int?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sectionId)
        parcel.writeInt(sequenceId)
        // The Boolean is stored as 1 or 0; the reader treats any nonzero int as true.
        parcel.writeInt(if (isHidden) 1 else 0)
        authTagLine.writeToParcel(parcel, flags)
        unAuthTagLine.writeToParcel(parcel, flags)
        // A presence flag precedes the optional value
        if (campaignAutoScrollTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(campaignAutoScrollTime)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Section> {
        override fun createFromParcel(parcel: Parcel): Section {
            // Argument order mirrors writeToParcel exactly, and a null sectionId string makes the
            // !! throw. The last argument reads the presence flag first and only then the value,
            // so 0 gives null and 1 followed by 5 gives 5.
            return Section(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt() != 0,
                TagLines.CREATOR.createFromParcel(parcel),
                TagLines.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Section?> {
            return arrayOfNulls(size)
        }
    }
}
