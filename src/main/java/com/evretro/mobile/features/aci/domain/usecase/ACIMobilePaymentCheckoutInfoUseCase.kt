/*
 * Contract for fetching ACI checkout information, with the outcome delivered asynchronously
 * through a callback.
 */
package com.evretro.mobile.features.aci.domain.usecase

import com.evretro.mobile.network.model.NetworkCallbackState

interface ACIMobilePaymentCheckoutInfoUseCase {
    operator fun invoke(checkoutId: String, callback: (NetworkCallbackState<Any>) -> Unit)
}
