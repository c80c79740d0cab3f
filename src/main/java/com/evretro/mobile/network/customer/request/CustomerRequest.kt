/*
 * Supplies the customer-services base address, ending in a slash, that subclasses append their
 * paths to.
 */
package com.evretro.mobile.network.customer.request

import com.evretro.mobile.BuildConfig
import com.evretro.mobile.network.NetworkRequest

abstract class CustomerRequest : NetworkRequest() {
    override fun getURL(): String {
        return BuildConfig.BACKEND_URL
    }
}
