/*
 * Contract for fetching an ACI checkout id for an order and reading which mobile payment provider
 * is active.
 */
package com.evretro.mobile.features.aci.domain.repository

import com.evretro.mobile.features.aci.domain.model.CheckoutId
import com.evretro.mobile.features.aci.domain.model.MobilePaymentProvider
import com.evretro.mobile.network.model.result.Result

interface ACIMobilePaymentRepository {
    suspend fun getCheckoutId(orderId: String?): Result<CheckoutId>
    fun getMobilePaymentProvider(): MobilePaymentProvider
}
