/*
 * Submits a card payment through the ACI payment manager and maps the SDK's completion or failure
 * to a NetworkCallbackState for the caller's callback. Unlike registration, the params are passed
 * on unchanged, and no tokenization flag is set here.
 */
package com.evretro.mobile.features.aci.domain.usecase

import com.oppwa.mobile.connect.exception.PaymentError
import com.oppwa.mobile.connect.exception.PaymentException
import com.oppwa.mobile.connect.payment.card.CardPaymentParams
import com.oppwa.mobile.connect.provider.ITransactionListener
import com.oppwa.mobile.connect.provider.Transaction
import com.evretro.mobile.features.aci.domain.manager.ACIMobilePaymentManager
import com.evretro.mobile.network.model.NetworkCallbackState
import com.evretro.mobile.network.model.EvretroError

class ACIMobilePaymentTransactionUseCaseImpl(private val mobilePaymentManager: ACIMobilePaymentManager): ACIMobilePaymentTransactionUseCase {

    /**
     * A PaymentException thrown by the manager is not caught, so callers must handle it as well as
     * the callback.
     */
    @Throws(PaymentException::class)
    override operator fun invoke(paymentParams: CardPaymentParams, callback: (NetworkCallbackState<Transaction>) -> Unit) {
        val transactionListener = buildTransactionListener(callback)
        mobilePaymentManager.submitPaymentTransaction(paymentParams, transactionListener)
    }

    private fun buildTransactionListener(callback: (NetworkCallbackState<Transaction>) -> Unit) = object : ITransactionListener {

        override fun transactionCompleted(transaction: Transaction) {
            callback(NetworkCallbackState.CompletionSuccess(transaction))
        }

        override fun transactionFailed(transaction: Transaction, paymentError: PaymentError) {
            // The failed Transaction is discarded, and only the error message survives in
            // EvretroError.
            val error = EvretroError(
                message = paymentError.errorMessage
            )
            callback(NetworkCallbackState.CompletionFailure(error))
        }
    }
}
