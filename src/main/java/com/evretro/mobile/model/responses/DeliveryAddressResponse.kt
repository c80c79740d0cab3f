/*
 * Holds a service status with a list of delivery addresses plus one single address.
 */
package com.evretro.mobile.model.responses

import com.evretro.mobile.model.location.DeliveryAddress

import java.util.ArrayList

data class DeliveryAddressResponse(
        var serviceStatus:String,
        var addresses: ArrayList<DeliveryAddress>,
        var address: DeliveryAddress
)
