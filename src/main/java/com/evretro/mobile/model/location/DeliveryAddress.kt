/*
 * Models a delivery address that Gson and Jackson can map from JSON and that Android can pass as a
 * Parcelable. Equality and hashing both use all twelve fields. The label method joins the
 * non-empty street, city, state and postal parts, and clone builds a copy field by field. Jackson
 * ignores unknown JSON keys. ID has no Gson annotations, so a Gson set to honour only exposed
 * fields skips it.
 */
package com.evretro.mobile.model.location

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import java.util.Objects

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
class DeliveryAddress(
        @Expose
        @SerializedName("address")
        var address: String? = null,
        @Expose
        @SerializedName("address1")
        var address1: String? = null,
        @Expose
        @SerializedName("apartmentNumber")
        var apartmentNumber: String? = null,
        @Expose
        @SerializedName("city")
        var city: String? = null,
        @Expose
        @SerializedName("state")
        var state: String? = null,
        @Expose
        @SerializedName("postal")
        var postal: String? = null,
        @Expose
        @SerializedName("cntry")
        var country: String? = null,
        @Expose
        @SerializedName("lat")
        var latitude: String? = null,
        @Expose
        @SerializedName("lng")
        var longitude: String? = null,
        @Expose
        @SerializedName("addressId")
        var addressId: Int? = -1,
        @Expose
        @SerializedName("addressType")
        var addressType: String? = null,
        var ID: Int? = -1
) : Parcelable {

    override fun hashCode(): Int {
        return Objects.hash(address, address1, apartmentNumber, city, state,
                postal, country, latitude, longitude, addressId, addressType, ID)
    }

    /**
     * Two objects count as equal when both are DeliveryAddress and all twelve fields match, so
     * equals stays consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        return (other is DeliveryAddress) && address == other.address &&
                address1 == other.address1 && apartmentNumber == other.apartmentNumber &&
                city == other.city && state == other.state && postal == other.postal &&
                country == other.country && latitude == other.latitude &&
                longitude == other.longitude && addressId == other.addressId &&
                addressType == other.addressType && ID == other.ID
    }

    /**
     * For example, address1 "1 Main St", city "Springfield", state "IL" and a null postal give "1
     * Main St, Springfield, IL". The address, apartmentNumber and country fields are never part of
     * the label.
     */
    fun getDeliveryAddressLabel(): String {
        val builder = StringBuilder()
        if (!address1.isNullOrEmpty()) {
            builder.append(address1)
        }
        if (!city.isNullOrEmpty()) {
            builder.append(if (builder.isEmpty()) "" else ", ").append(city)
        }
        if (!state.isNullOrEmpty()) {
            builder.append(if (builder.isEmpty()) "" else ", ").append(state)
        }
        if (!postal.isNullOrEmpty()) {
            builder.append(if (builder.isEmpty()) "" else ", ").append(postal)
        }
        return builder.toString()
    }

    // Implicit (shallow) copy of this DeliveryAddress instance
    public fun clone(): DeliveryAddress {
        // Starts from the no-argument constructor and then assigns every field, so the copy's
        // addressId and ID match the source rather than keeping the -1 defaults.
        val clonedDeliveryAddress = DeliveryAddress()
        clonedDeliveryAddress.address = this.address
        clonedDeliveryAddress.address1 = this.address1
        clonedDeliveryAddress.apartmentNumber = this.apartmentNumber
        clonedDeliveryAddress.city = this.city
        clonedDeliveryAddress.state = this.state
        clonedDeliveryAddress.postal = this.postal
        clonedDeliveryAddress.country = this.country
        clonedDeliveryAddress.latitude = this.latitude
        clonedDeliveryAddress.longitude = this.longitude
        clonedDeliveryAddress.addressId = this.addressId
        clonedDeliveryAddress.addressType = this.addressType
        clonedDeliveryAddress.ID = this.ID
        return clonedDeliveryAddress
    }

    /**
     * Reads the fields in their declaration order, so any parcel passed here must have been
     * written in that same order.
     */
    private constructor(parcel: Parcel) : this() {
        address = parcel.readString()
        address1 = parcel.readString()
        apartmentNumber = parcel.readString()
        city = parcel.readString()
        state = parcel.readString()
        postal = parcel.readString()
        country = parcel.readString()
        latitude = parcel.readString()
        longitude = parcel.readString()
        addressId = parcel.readInt()
        addressType = parcel.readString()
        ID = parcel.readInt()
    }
}
