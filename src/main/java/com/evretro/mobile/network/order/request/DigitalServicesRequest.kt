/*
 * Gives its request subclasses one shared gateway base address, which they extend with endpoint
 * paths.
 */
package com.evretro.mobile.network.order.request

import com.evretro.mobile.BuildConfig
import com.evretro.mobile.network.NetworkRequest

/**
 * Network request to digitalservices.
 */
abstract class DigitalServicesRequest : NetworkRequest() {

    override fun getURL(): String {
        return BuildConfig.BACKEND_URL + "mobile-client-gateway/"
    }

}
