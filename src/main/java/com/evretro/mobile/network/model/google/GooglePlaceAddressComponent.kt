/*
 * Models one address component of a Google Places result, which Gson fills from short_name,
 * long_name and types. The types list is kept as raw strings and mapped on each read of
 * componentType to the first entry that matches a ComponentType, falling back to UNKNOWN. The
 * secondary constructors let code build components directly, either from one enum value or from
 * raw type strings.
 */
package com.evretro.mobile.network.model.google

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Objects

class GooglePlaceAddressComponent {
    @Expose
    @SerializedName("short_name")
    val shortName: String?
    @Expose
    @SerializedName("long_name")
    val longName: String?
    @Expose
    @SerializedName("types")
    private var mTypes: ArrayList<String>? = null

    /**
     * Recomputed on every access; a null or empty types list, or one with no known type, gives
     * UNKNOWN.
     */
    val componentType: ComponentType
        get() = ComponentType.fromTypes(mTypes) ?: ComponentType.UNKNOWN

    constructor(shortName: String?, longName: String?, type: ComponentType) {
        this.shortName = shortName
        this.longName = longName
        // Stores the enum's JSON string, so componentType maps back to the same enum value.
        mTypes = arrayListOf(type.toString())
    }

    constructor(shortName: String?, longName: String?, types: ArrayList<String>?) {
        this.shortName = shortName
        this.longName = longName
        mTypes = types
    }

    constructor(types: ArrayList<String>?) {
        shortName = null
        longName = null
        mTypes = types
    }

    override fun hashCode(): Int = Objects.hash(shortName, longName, mTypes)

    /**
     * Two components count as equal when their shortName, longName and the types list match.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is GooglePlaceAddressComponent) {
            shortName == other.shortName && longName == other.longName && mTypes == other.mTypes
        } else false
    }

    enum class ComponentType(private val type: String) {
        STREET_NUMBER("street_number"),
        ROUTE("route"),
        CITY("locality"),
        STATE("administrative_area_level_1"),
        POSTAL("postal_code"),
        COUNTRY("country"),
        SUBLOCALITY("sublocality"),
        UNKNOWN("");

        override fun toString(): String = type

        companion object {
            /**
             * For ["political", "locality"] the first entry maps to nothing and the second yields
             * CITY; null or empty input returns null.
             */
            fun fromTypes(types: List<String?>?): ComponentType? {
                if (types != null && types.isNotEmpty()) {
                    // A component can have multiple types; return the first one that maps to this enum.
                    for (type in types) {
                        val componentType = fromType(type)
                        if (componentType != null) {
                            return componentType
                        }
                    }
                }
                return null
            }

            private fun fromType(type: String?): ComponentType? {
                for (componentType in values()) {
                    if (componentType.type == type) {
                        return componentType
                    }
                }
                return null
            }
        }
    }
}
