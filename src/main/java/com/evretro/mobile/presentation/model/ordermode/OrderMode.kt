/*
 * Models one way of ordering (drive-thru, dine-in, carry-out, delivery, curbside), keyed by an
 * integer id, and turns its status into user-facing status and hint text. A network
 * OrderModeStatus is kept as a JSON string in orderModeStatusString, which the orderModeStatus
 * property encodes and decodes with Gson. getOrderModeStatus first tries that stored status
 * through getOrderModeStatusNew. Only when none is stored does it fall back to flags and times on
 * the current location loaded from CoreConfig. Equality and ordering both use id alone.
 */
package com.evretro.mobile.presentation.model.ordermode

import android.content.Context
import com.google.gson.Gson
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import java.io.Serializable
import java.util.Objects

/**
 * A mutable bean whose id defaults to -1, which matches none of the companion constants, so a
 * blank instance has an empty plain name and takes the dining-room branch in getOrderModeStatus.
 */
class OrderMode : Serializable, Comparable<OrderMode> {
    var id: Int = -1
    var name: String? = null
    var isStopingSoon: Boolean? = null
    /**
     * Holds the Gson JSON of a network OrderModeStatus; the orderModeStatus property reads and
     * writes through it, and a non-null value makes getOrderModeStatus skip the location-based
     * path.
     */
    var orderModeStatusString: String? = null

    constructor() {}

    /**
     * Copies only id and name; isStopingSoon and orderModeStatusString stay null in the new
     * instance.
     */
    constructor(source : OrderMode) {

        this.id = source.id
        this.name = source.name
    }

    /**
     * The id must be a decimal integer string, since toInt throws NumberFormatException otherwise;
     * for example "4" gives the curbside id.
     */
    constructor(id : String, name: String?) {
        this.id = id.toInt()
        this.name = name
    }

    /**
     * Maps the id to a lowercase key, for example 2 gives "carryout"; delivery (3) and any unknown
     * id give an empty string.
     */
    val plainName: String get() {
        when (id) {
            DRIVE_THRU_ID -> return "drivethru"
            CARRY_OUT_ID -> return "carryout"
            DINE_IN_ID -> return "dinein"
            CURBSIDE_ID -> return "curbside"
        }

        return ""
    }

    /**
     * Decoded anew on every read, so changes to the returned object are not kept unless it is
     * assigned back; assigning null clears the stored JSON.
     */
    var orderModeStatus: com.evretro.mobile.network.model.OrderModeStatus?
        get() {
            return if (orderModeStatusString != null) {
                Gson().fromJson(orderModeStatusString, com.evretro.mobile.network.model.OrderModeStatus::class.java)
            } else null
        }
        set(status) {
            if(status == null) {
                orderModeStatusString = null
            } else {
                val gson = Gson()
                orderModeStatusString = gson.toJson(status)
            }
        }

    /**
     * Returns null when no status JSON is stored, which tells getOrderModeStatus to use the
     * location flags instead. Otherwise the branches are tried in order: active and closing or
     * stopping soon, then inactive and starting soon, then active, then closed. If the JSON
     * decodes to null, the result is an OrderModeStatus with nothing set.
     */
    private fun getOrderModeStatusNew(context: Context): OrderModeStatus? {
        if(orderModeStatusString != null) {
            val currentOrderMode: com.evretro.mobile.network.model.OrderModeStatus? =
                Gson().fromJson(orderModeStatusString, com.evretro.mobile.network.model.OrderModeStatus::class.java)
            val currentLocation = (CoreConfig.customerCoreInstance().loadCurrentLocation())
            val orderModeStatus = OrderModeStatus()
            if (currentOrderMode != null) {
                if (currentOrderMode.isActive && (currentOrderMode.isClosingSoon || currentOrderMode.isStopingSoon)) {
                    orderModeStatus.status = context.getString(R.string.closing_soon)

                    // The hint template depends on the mode, and the time that fills it differs
                    // too: curbside uses the curbside end time with buffer, and every other mode
                    // uses the location's close time.
                    var closingTime = if (id == DRIVE_THRU_ID) {
                        context.getString(R.string.drive_thru_closes_at)
                    } else if (id == CURBSIDE_ID) {
                        context.getString(R.string.place_a_curbside_order)
                    } else {
                        context.getString(R.string.closing_soon_hint)
                    }
                    // Fills the template's placeholder with a time formatted by the "hh:mm a"
                    // pattern, which gives 12-hour text such as 09:30 PM.
                    closingTime = String.format(
                        closingTime,
                        currentLocation.getFormattedDate(DATE_FORMATTED_LAB,
                            if(id == CURBSIDE_ID) currentLocation.curbSideEndTimeWithBufferTime else currentLocation.closeTimeLocally))

                    orderModeStatus.statusHint = closingTime
                } else if (!currentOrderMode.isActive && currentOrderMode.isStartingSoon) {
                    orderModeStatus.status = context.getString(R.string.opening_soon)

                    // A curbside mode that is opening soon shows an empty hint rather than an
                    // opening time.
                    if(id == CURBSIDE_ID) {
                        orderModeStatus.statusHint = ""
                    } else {
                        var openingTime = context.getString(R.string.opening_soon_hint)
                        openingTime = String.format(
                            openingTime,
                            currentLocation.getFormattedDate(DATE_FORMATTED_LAB, currentLocation.openTimeLocally))
                        orderModeStatus.statusHint = openingTime
                    }
                } else if(currentOrderMode.isActive) {
                    orderModeStatus.status = context.getString(R.string.open)
                    orderModeStatus.statusHint = ""
                } else {
                    orderModeStatus.status = context.getString(R.string.closed)
                    orderModeStatus.statusHint = ""
                }
            }
            return orderModeStatus
        }

        return null
    }

    /**
     * A stored JSON status always wins. Otherwise the result is built from the current location's
     * per-mode flags, checked in the order opening soon, closing soon, open, then closed.
     */
    fun getOrderModeStatus(context: Context): OrderModeStatus {
        //Logic to show the correct message to the user:
        val currentLocation = (CoreConfig.customerCoreInstance().loadCurrentLocation())

        var orderModeStatus = getOrderModeStatusNew(context)
        if(orderModeStatus != null) {
            return orderModeStatus
        }

        orderModeStatus = OrderModeStatus()

        // For drive-thru, an opening-soon or closing-soon flag whose time is null leaves both
        // status and hint unset, because the later flags are not checked.
        if (id == DRIVE_THRU_ID) {
            if (currentLocation.isDrivethruOpeningSoon) {
                if (currentLocation.openTimeLocally != null) {
                    orderModeStatus.status = context.getString(R.string.opening_soon)

                    var openingTime = context.getString(R.string.opening_soon_hint)
                    openingTime = String.format(
                        openingTime,
                        currentLocation.getFormattedDate(DATE_FORMATTED_LAB, currentLocation.openTimeLocally))
                    orderModeStatus.statusHint = openingTime
                }
            } else if (currentLocation.isDriveThruClosingSoon) {
                if (currentLocation.closeTimeLocally != null) {
                    orderModeStatus.status = context.getString(R.string.closing_soon)

                    var closingTime = context.getString(R.string.drive_thru_closes_at)
                    closingTime = String.format(
                        closingTime,
                        currentLocation.getFormattedDate(DATE_FORMATTED_LAB, currentLocation.closeTimeLocally))
                    orderModeStatus.statusHint = closingTime
                }
            } else if (currentLocation.isDriveThruOpen) {
                orderModeStatus.status = context.getString(R.string.open)
            } else {
                orderModeStatus.status = context.getString(R.string.closed)
            }
        } else if(id == CURBSIDE_ID) {
            if(currentLocation.isCurbSideOpeningSoon) {
                if (currentLocation.curbsideOpenTimeLocally != null) {
                    orderModeStatus.status = context.getString(R.string.opening_soon)
                }
            }
            else if(currentLocation.isCurbsideClosingSoon) {
                if (currentLocation.curbsideCloseTimeLocally != null) {
                    orderModeStatus.status = context.getString(R.string.closing_soon)
                }
            }
            else if(currentLocation.isCurbSideOpen) {
                orderModeStatus.status = context.getString(R.string.open)
            }
            else {
                orderModeStatus.status = context.getString(R.string.closed)
            }
            // Curbside always gets the place-order hint with the buffered end time, whatever its
            // status; the open/closed check below then blanks it for those two statuses.
            var closingTime = context.getString(R.string.place_a_curbside_order)
            closingTime = String.format(
                closingTime,
                currentLocation.getFormattedDate(DATE_FORMATTED_LAB, currentLocation.curbSideEndTimeWithBufferTime ))
            orderModeStatus.statusHint = closingTime
        }
        else{
            // Every id other than drive-thru and curbside uses the dining-room times, including
            // dine-in, carry-out, delivery and the default -1.
            if (currentLocation.isDiningRoomOpeningSoon) {
                if (currentLocation.diningRoomOpenTimeLocally != null) {
                    orderModeStatus.status = context.getString(R.string.opening_soon)

                    var openingTime = context.getString(R.string.opening_soon_hint)
                    openingTime = String.format(
                        openingTime,
                        currentLocation.getFormattedDate(DATE_FORMATTED_LAB, currentLocation.diningRoomOpenTimeLocally))
                    orderModeStatus.statusHint = openingTime
                }
            } else if (currentLocation.isDiningRoomClosingSoon) {
                if (currentLocation.diningRoomCloseTimeLocally != null) {
                    orderModeStatus.status = context.getString(R.string.closing_soon)

                    var closingTime = context.getString(R.string.closing_soon_hint)
                    closingTime = String.format(
                        closingTime,
                        currentLocation.getFormattedDate(DATE_FORMATTED_LAB, currentLocation.diningRoomCloseTimeLocally))
                    orderModeStatus.statusHint = closingTime
                }
            } else if (currentLocation.isDiningRoomOpen) {
                orderModeStatus.status = context.getString(R.string.open)
            } else if (currentLocation.isDiningRoomClosed) {
                orderModeStatus.status = context.getString(R.string.closed)
            } else {
                orderModeStatus.status = context.getString(R.string.closed)
            }
        }

        // Open and closed statuses never carry a hint. The match is on the localized text, so it
        // depends on R.string.open and R.string.closed differing from the opening-soon and
        // closing-soon strings.
        if (orderModeStatus.status == context.getString(R.string.open) || orderModeStatus.status == context.getString(R.string.closed)) {
            orderModeStatus.statusHint = ""
        }

        return orderModeStatus
    }

    fun isDriveThru(): Boolean {
        return id == DRIVE_THRU_ID
    }

    fun isDineIn(): Boolean {
        return id == DINE_IN_ID
    }

    fun isDelivery(): Boolean {
        return id == DELIVERY_ID
    }

    /**
     * Two modes are equal when their ids match, whatever their name or status.
     */
    override fun equals(other: Any?): Boolean {
        if (other is OrderMode) {
            return this.id == other.id
        }
        return false
    }

    override fun hashCode(): Int {
        return Objects.hash(id)
    }

    /**
     * Sorts by id, so drive-thru (0) comes before dine-in (1), carry-out (2), delivery (3) and
     * curbside (4).
     */
    override fun compareTo(orderMode: OrderMode): Int {
        return this.id.compareTo(orderMode.id)
    }

    companion object {
        /**
         * The pattern passed to the location's getFormattedDate for every hint time: a 12-hour
         * clock with an AM/PM marker.
         */
        private const val DATE_FORMATTED_LAB: String = "hh:mm a"
        const val DRIVE_THRU_ID: Int = 0
        const val DINE_IN_ID: Int = 1
        const val CARRY_OUT_ID: Int = 2
        const val DELIVERY_ID: Int = 3
        const val CURBSIDE_ID: Int = 4
    }

}
