/*
 * Maps HTTP status classes to their code ranges and decides which codes count as errors.
 */
package com.evretro.mobile.network.model

import kotlin.jvm.JvmStatic
import kotlin.ranges.IntRange

enum class StatusCodeRange(val range: IntRange) {
    InformationResponses(IntRange(100, 199)),
    SuccessfulResponses(IntRange(200, 299)),
    RedirectionMessages(IntRange(300, 399)),
    ClientErrorResponses(IntRange(400, 499)),
    ServerErrorResponses(IntRange(500, 599));

    companion object {
        @JvmStatic
        fun isErrorCode(httpCode: Int): Boolean {
            // Any code outside 200 to 299 counts, even 3xx or 600.
            return httpCode !in SuccessfulResponses.range
        }
    }
}
