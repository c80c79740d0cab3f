/*
 * Contract for obtaining a checkout id for an order, where the order id may be null.
 */
package com.evretro.mobile.features.aci.domain.usecase

import com.evretro.mobile.features.aci.domain.model.CheckoutId
import com.evretro.mobile.network.model.result.Result

interface ACIMobilePaymentCheckoutIDUseCase {
    suspend operator fun invoke(orderId: String?): Result<CheckoutId>
}
