/*
 * Wraps an ordered list of sections and parcels it as a count followed by each Section's fields,
 * which the creator reads back in the same sequence.
 */
package com.evretro.mobile.presentation.model.home

import android.os.Parcel
import android.os.Parcelable

data class SectionsData(
    val sections: List<Section>
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count must come first because the reader uses it to know how many Sections follow;
        // an empty list writes only 0.
        parcel.writeInt(sections.size)
        for (section in sections) {
            section.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SectionsData> {
        override fun createFromParcel(parcel: Parcel): SectionsData {
            val size = parcel.readInt()
            val list = ArrayList<Section>(size)
            repeat(size) {
                list.add(Section.CREATOR.createFromParcel(parcel))
            }
            return SectionsData(list)
        }

        override fun newArray(size: Int): Array<SectionsData?> {
            return arrayOfNulls(size)
        }
    }
}
