/*
 * Base class for ordering gateway requests; subclasses append their endpoint path to the root URL
 * returned here.
 */
package com.evretro.mobile.network.order.request;

import com.evretro.mobile.BuildConfig;
import com.evretro.mobile.network.NetworkRequest;

/**
 * Base request for the ordering gateway endpoints
 */
public abstract class OrderingRequest extends NetworkRequest {

    @Override
    public String getURL() {
        return BuildConfig.BACKEND_URL + "mobile-client-gateway/";
    }

}
