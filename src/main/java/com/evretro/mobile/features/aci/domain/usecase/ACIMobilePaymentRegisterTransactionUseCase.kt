/*
 * Contract for registering a card with ACI; results arrive through the callback, while a
 * PaymentException may be thrown synchronously to the caller.
 */
package com.evretro.mobile.features.aci.domain.usecase

import com.oppwa.mobile.connect.exception.PaymentException
import com.oppwa.mobile.connect.payment.card.CardPaymentParams
import com.oppwa.mobile.connect.provider.Transaction
import com.evretro.mobile.network.model.NetworkCallbackState

interface ACIMobilePaymentRegisterTransactionUseCase {
    @Throws(PaymentException::class)
    operator fun invoke(paymentParams: CardPaymentParams, callback: (NetworkCallbackState<Transaction>) -> Unit)
}
