/*
 * Contract for submitting a card payment transaction; the outcome arrives through the callback,
 * and a PaymentException may be thrown synchronously before any callback runs.
 */
package com.evretro.mobile.features.aci.domain.usecase

import com.oppwa.mobile.connect.exception.PaymentException
import com.oppwa.mobile.connect.payment.card.CardPaymentParams
import com.oppwa.mobile.connect.provider.Transaction
import com.evretro.mobile.network.model.NetworkCallbackState

interface ACIMobilePaymentTransactionUseCase {
    @Throws(PaymentException::class)
    operator fun invoke(paymentParams: CardPaymentParams, callback: (NetworkCallbackState<Transaction>) -> Unit)
}
