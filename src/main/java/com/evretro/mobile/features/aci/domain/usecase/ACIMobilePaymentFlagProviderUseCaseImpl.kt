/*
 * Returns true only when the repository's current provider is ACI_SECURE_ECOMMERCE, and false for
 * any other provider; the repository is asked on every call, with nothing cached.
 */
package com.evretro.mobile.features.aci.domain.usecase

import com.evretro.mobile.features.aci.domain.model.MobilePaymentProvider
import com.evretro.mobile.features.aci.domain.repository.ACIMobilePaymentRepository

class ACIMobilePaymentFlagProviderUseCaseImpl(private val repository: ACIMobilePaymentRepository): ACIMobilePaymentFlagProviderUseCase {

    override operator fun invoke() : Boolean {
       return repository.getMobilePaymentProvider() == MobilePaymentProvider.ACI_SECURE_ECOMMERCE
    }
}
