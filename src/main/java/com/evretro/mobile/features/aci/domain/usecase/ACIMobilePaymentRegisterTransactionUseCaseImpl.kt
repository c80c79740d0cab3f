/*
 * Registers a card with the ACI payment manager, first forcing tokenization on the card
 * parameters, and reports the outcome to a callback as a NetworkCallbackState. Each call wraps the
 * callback in a new listener, and only transaction completion and failure are handled.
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

class ACIMobilePaymentRegisterTransactionUseCaseImpl(private val mobilePaymentManager: ACIMobilePaymentManager): ACIMobilePaymentRegisterTransactionUseCase {

    /**
     * There is no try/catch here, so a PaymentException from the manager goes straight to the
     * caller instead of reaching the callback.
     */
    @Throws(PaymentException::class)
    override operator fun invoke(paymentParams: CardPaymentParams, callback: (NetworkCallbackState<Transaction>) -> Unit) {
        val transactionListener = buildTransactionListener(callback)
        // Tokenising the card on PayOn side
        paymentParams.setTokenizationEnabled(true)
        // The params object is changed in place, so the caller's CardPaymentParams stays
        // tokenization-enabled after this call.
        mobilePaymentManager.registerTransaction(paymentParams, transactionListener)
    }

    private fun buildTransactionListener(callback: (NetworkCallbackState<Transaction>) -> Unit) = object : ITransactionListener {

        override fun transactionCompleted(transaction: Transaction) {
            callback(NetworkCallbackState.CompletionSuccess(transaction))
        }

        override fun transactionFailed(transaction: Transaction, paymentError: PaymentError) {
            // A failure keeps only the SDK error message.
            val error = EvretroError(
                message = paymentError.errorMessage
            )
            callback(NetworkCallbackState.CompletionFailure(error))
        }
    }
}
