/*
 * Mutable message strings for remote config fallbacks. UNAVAILABLE_FETCH_FLAGS also gets static
 * accessors for Java callers.
 */
package com.evretro.mobile.core.crash

object EvretroRemoteConfigDefaultValues {
    var UNAVAILABLE_FLAG = "Unavailable flag"
    @JvmStatic
    var UNAVAILABLE_FETCH_FLAGS = "Failed to fetch remote configs"
}
