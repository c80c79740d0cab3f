/*
 * Describes a trigger for being stopped near a place of a given type. It is validated on
 * construction, and toString serialises it as stopped,type,id,radius,radius-value in lowercase.
 */
package com.foursquare.pilgrim

import java.util.Locale

class NearbyTrigger @JvmOverloads constructor(
        type: TriggerPlaceType,
        id: String?,
        radius: Int = -1
) : Trigger(type = type, id = id) {

    private val motionType = NearbyTriggerMotionType.STOPPED
    private val constraintType = NearbyTriggerConstraintType.RADIUS
    private val radius: Int

    init {
        // A null id, or one not exactly 24 characters long, throws RuntimeException.
        if (id == null || id.length != 24) {
            throw RuntimeException("Invalid id")
        }

        // Radii outside the open range 100 to 1609 collapse to -1, the same as the default; 1609
        // itself becomes -1.
        this.radius = if (radius > 100 && radius < 1609) radius else -1
    }

    override fun toString(): String {
        with(StringBuilder(48)) {
            // Locale.US keeps the lowercasing independent of the device locale.
            append(motionType.toString().toLowerCase(Locale.US)).append(",")
            append(type.toString().toLowerCase(Locale.US)).append(",")
            append(id).append(",")
            append(constraintType.toString().toLowerCase(Locale.US)).append(",")
            append(radius)
            return toString()
        }
    }

    private enum class NearbyTriggerMotionType {
        STOPPED
    }

    private enum class NearbyTriggerConstraintType {
        RADIUS
    }

    companion object
}
