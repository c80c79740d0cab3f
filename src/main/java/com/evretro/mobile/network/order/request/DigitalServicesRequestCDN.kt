/*
 * Abstract request base whose subclasses inherit this fixed gateway base address as their default
 * URL.
 */
package com.evretro.mobile.network.order.request

import com.evretro.mobile.BuildConfig
import com.evretro.mobile.network.NetworkRequest

/**
 * Network request to digitalservices.
 */
abstract class DigitalServicesRequestCDN : NetworkRequest() {

    override fun getURL(): String {
        return BuildConfig.BACKEND_URL + "mobile-client-gateway/"
    }
}
