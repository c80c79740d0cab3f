/*
 * Lists the two order types and maps text to one of them.
 */
package com.evretro.mobile.presentation.model

enum class OrderType {
    PICKUP, DELIVERY;

    companion object {

        /**
         * Matching ignores case, so "pickup" gives PICKUP, and unknown text gives null instead of
         * an exception.
         */
        fun fromValue(value: String): OrderType? {
            for (orderType in values()) {
                if (orderType.name.equals(value, ignoreCase = true)) {
                    return orderType
                }
            }
            return null
        }

    }

}
