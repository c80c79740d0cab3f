/*
 * Order modes paired with their config strings, and fromValue turns a string back into a mode.
 */
package com.evretro.mobile.core.notification.medallia.model

enum class OrderModeType(val value: String) {
    CARRYOUT("carryout"),
    DELIVERY("delivery"),
    DINE_IN("dine-in");

    companion object {

        @JvmStatic
        fun fromValue(value: String?): OrderModeType? {
            values().forEach {
                // The match ignores case, so "Dine-In" gives DINE_IN, and a null or unknown value
                // returns null.
                if (it.value.equals(value, ignoreCase = true)) {
                    return it
                }
            }

            return null
        }
    }
}
