/*
 * Maps the data-layer checkout ID response into the domain CheckoutId, copying the ID, service
 * status and messages field for field with no checks.
 */
package com.evretro.mobile.features.aci.domain.mapper

import com.evretro.mobile.features.aci.data.model.CheckoutIdResponse
import com.evretro.mobile.features.aci.domain.model.CheckoutId

fun CheckoutIdResponse.toDomain(): CheckoutId {
    return CheckoutId(
        checkoutId = this.checkoutId,
        serviceStatus = this.serviceStatus,
        serviceMessages = this.serviceMessages
    )
}
