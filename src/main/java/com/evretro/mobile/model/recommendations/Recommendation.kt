/*
 * Holds one recommendation record, which Gson fills from the JSON keys named in @SerializedName
 * and which can be passed through Android Parcels. writeToParcel and the CREATOR's
 * createFromParcel must handle the same fields in the same order, because a Parcel holds no field
 * names and is read back by position. Nullable ints are written with a presence flag. Each item
 * list is written as a count followed by each RecommendationItem's own parcel form.
 */
package com.evretro.mobile.model.recommendations

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The JSON key upsellItems maps to recommendedItems. upsellId and upsellSequence are vars that
 * default to null, so they can be assigned after construction.
 */
class Recommendation (
    @Expose @SerializedName("upsellId") var upsellId: Int? = null,
    @Expose @SerializedName("upsellSequence") var upsellSequence: Int? = null,
    @Expose @SerializedName("upsellType") val upsellType: String?,
    @Expose @SerializedName("image") val image: String?,
    @Expose @SerializedName("imageType") val imageType: String?,
    @Expose @SerializedName("title1") val title1: String?,
    @Expose @SerializedName("title2") val title2: String?,
    @Expose @SerializedName("title3") val title3: String?,
    @Expose @SerializedName("actionHeading1") val actionHeading1: String?,
    @Expose @SerializedName("actionHeading2") val actionHeading2: String?,
    @Expose @SerializedName("triggerItems") val triggerItems: MutableList<RecommendationItem>,
    @Expose @SerializedName("upsellItems") val recommendedItems: MutableList<RecommendationItem>,
    @Expose @SerializedName("priceIncrement") val priceIncrement: Float,
    @Expose @SerializedName("calorieRange") var calorieRange: String?,
    @Expose @SerializedName("priceRange") var priceRange: String?
) : Parcelable {
    companion object {
        const val TYPE_PASSIVE_BAG_CROSS_SELL = "PASSIVE_BAG_CROSS_SELL"
        const val TYPE_ACTIVE_BAG_CROSS_SELL = "ACTIVE_BAG_CROSS_SELL"
        const val ALACARTE_CROSS_SELL = "ALACARTE_CROSS_SELL"
        const val TYPE_COMBO_CROSS_SELL = "COMBO_CROSS_SELL"
        const val TYPE_ALACARTE_UPSELL = "ALACARTE_UPSELL"
        const val TYPE_COMBO_UPSELL = "COMBO_UPSELL"

        @JvmField
        val CREATOR: Parcelable.Creator<Recommendation> =
            object : Parcelable.Creator<Recommendation> {
                override fun createFromParcel(parcel: Parcel): Recommendation {
                    // Reads the flag that writeToParcel wrote first: 0 means null with no value
                    // after it, and any other int means the id follows. For example, 1 then 42
                    // gives upsellId 42, while a lone 0 gives null and leaves the next read for
                    // upsellSequence.
                    val upsellId = if (parcel.readInt() == 0) null
                    else parcel.readInt()
                    val upsellSequence = if (parcel.readInt() == 0) null
                    else parcel.readInt()
                    val upsellType = parcel.readString()
                    val image = parcel.readString()
                    val imageType = parcel.readString()
                    val title1 = parcel.readString()
                    val title2 = parcel.readString()
                    val title3 = parcel.readString()
                    // These seventh and eighth strings are the ones written from actionHeading1
                    // and actionHeading2, and they go back into those constructor positions.
                    val defaultActions = parcel.readString()
                    val compareActions = parcel.readString()
                    // MutableList(size) calls createFromParcel exactly size times, so a count of 0
                    // gives an empty list and reads no item data.
                    val size = parcel.readInt()
                    val triggerItems = MutableList(size) {
                        RecommendationItem.CREATOR.createFromParcel(parcel)
                    }
                    val recommendedItemCount = parcel.readInt()
                    val recommendedItems = MutableList(recommendedItemCount) {
                        RecommendationItem.CREATOR.createFromParcel(parcel)
                    }
                    val priceIncrement = parcel.readFloat()
                    val calorieRange = parcel.readString()
                    val priceRange = parcel.readString()

                    return Recommendation(
                        upsellId, upsellSequence, upsellType, image, imageType, title1,
                        title2, title3, defaultActions, compareActions, triggerItems,
                        recommendedItems, priceIncrement, calorieRange, priceRange
                    )
                }

                override fun newArray(size: Int) = arrayOfNulls<Recommendation>(size)
            }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes 0 alone for null, or 1 followed by the value, so the reader can tell a missing id
        // from a real id of 0.
        if (upsellId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(upsellId!!)
        }
        if (upsellSequence == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(upsellSequence!!)
        }
        parcel.writeString(upsellType)
        parcel.writeString(image)
        parcel.writeString(imageType)
        parcel.writeString(title1)
        parcel.writeString(title2)
        parcel.writeString(title3)
        parcel.writeString(actionHeading1)
        parcel.writeString(actionHeading2)
        // The count comes first, then each item's two ints. For example, two trigger items write 2
        // followed by four ints.
        parcel.writeInt(triggerItems.size)
        triggerItems.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(recommendedItems.size)
        recommendedItems.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeFloat(priceIncrement)
        parcel.writeString(calorieRange)
        parcel.writeString(priceRange)
    }
}
