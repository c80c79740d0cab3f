package com.evretro.mobile.presentation.util

import java.util.concurrent.TimeUnit

/**
 * Order helpers. A delivery order that the restaurant has fulfilled is still on its way to the
 * customer for a while, so it keeps showing as submitted until the delivery wait time has passed.
 */
class OrderUtil {
    companion object {
        /** How long after the order's time a fulfilled delivery order is taken to be delivered. */
        private val DELIVERY_WAIT_TIME_MILLIS = TimeUnit.MINUTES.toMillis(60)

        /**
         * True when more than the delivery wait time has passed since the order's time
         * (milliseconds since the epoch).
         */
        @JvmStatic
        fun hasDeliveryWaitTimeExceeded(orderTimestamp: Long): Boolean =
            System.currentTimeMillis() - orderTimestamp > DELIVERY_WAIT_TIME_MILLIS
    }
}
