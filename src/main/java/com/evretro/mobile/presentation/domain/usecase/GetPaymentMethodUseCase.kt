/*
 * A suspend use case, callable as a function, that fetches the payment method for a checkout and
 * reports it through the given listener. The flag selects which retrieval path is used.
 */
package com.evretro.mobile.presentation.domain.usecase

import com.evretro.mobile.core.customer.payment.PaymentCore

interface GetPaymentMethodUseCase {
    suspend operator fun invoke(
        checkoutId: String,
        listener: PaymentCore.PaymentRetrievalResponseListener,
        isACISecureEcommerceFeatureFlagActive: Boolean
    )
}
