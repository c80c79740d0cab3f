/*
 * Obtains a checkout id by passing the order id, null included, straight to the repository, with
 * no checks, mapping or error handling; the repository's Result is returned as is.
 */
package com.evretro.mobile.features.aci.domain.usecase

import com.evretro.mobile.features.aci.domain.model.CheckoutId
import com.evretro.mobile.features.aci.domain.repository.ACIMobilePaymentRepository
import com.evretro.mobile.network.model.result.Result

class ACIMobilePaymentCheckoutIDUseCaseImpl(private val repository: ACIMobilePaymentRepository): ACIMobilePaymentCheckoutIDUseCase {

    override suspend fun invoke(orderId: String?): Result<CheckoutId> {
        return repository.getCheckoutId(orderId)
    }

}
