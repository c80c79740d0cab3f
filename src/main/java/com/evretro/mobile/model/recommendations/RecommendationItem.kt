/*
 * Identifies a recommended entry by menuItemId and salesItemId. Gson maps it from JSON, and it is
 * parcelled as two ints that Recommendation embeds in its own parcel.
 */
package com.evretro.mobile.model.recommendations

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Objects

class RecommendationItem(
    @Expose @SerializedName("menuItemId") val menuItemId: Int,
    @Expose @SerializedName("salesItemId") val salesItemId: Int
) : Parcelable {
    override fun hashCode(): Int = Objects.hash(menuItemId, salesItemId)

    /**
     * Equality is decided by comparing menuItemId and salesItemId. Anything that is
     * not a RecommendationItem, including null, is unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is RecommendationItem) {
            return other.menuItemId == menuItemId && other.salesItemId == salesItemId
        } else {
            return false
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(menuItemId)
        parcel.writeInt(salesItemId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecommendationItem> =
            object : Parcelable.Creator<RecommendationItem> {
                // Reads menuItemId and then salesItemId, the order writeToParcel writes them in,
                // because Kotlin evaluates arguments left to right.
                override fun createFromParcel(parcel: Parcel): RecommendationItem {
                    return RecommendationItem(
                        parcel.readInt(),
                        parcel.readInt()
                    )
                }

                override fun newArray(size: Int) = arrayOfNulls<RecommendationItem>(size)
            }
    }
}
