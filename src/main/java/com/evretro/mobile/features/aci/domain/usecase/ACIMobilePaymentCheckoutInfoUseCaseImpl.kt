/*
 * Requests checkout information from the ACI payment manager and turns the SDK's listener events
 * into NetworkCallbackState values for a single callback. Each call to invoke builds a fresh
 * listener around the given callback and hands it to the manager. Results then come back
 * asynchronously, whenever the manager fires the listener.
 */
package com.evretro.mobile.features.aci.domain.usecase

import com.oppwa.mobile.connect.exception.PaymentError
import com.oppwa.mobile.connect.payment.CheckoutInfo
import com.oppwa.mobile.connect.provider.ITransactionListener
import com.oppwa.mobile.connect.provider.Transaction
import com.evretro.mobile.features.aci.domain.manager.ACIMobilePaymentManager
import com.evretro.mobile.network.model.NetworkCallbackState
import com.evretro.mobile.network.model.EvretroError

class ACIMobilePaymentCheckoutInfoUseCaseImpl(private val mobilePaymentManager: ACIMobilePaymentManager): ACIMobilePaymentCheckoutInfoUseCase {

    override operator fun invoke(checkoutId: String, callback: (NetworkCallbackState<Any>) -> Unit) {
        val transactionListener = buildTransactionListener(callback)
        mobilePaymentManager.requestCheckoutInfo(checkoutId, transactionListener)
    }

    /**
     * A success may carry either a Transaction or a CheckoutInfo, so the state is typed Any, and
     * callers must check the payload type before using it.
     */
    private fun buildTransactionListener(callback: (NetworkCallbackState<Any>) -> Unit) = object : ITransactionListener {

        override fun transactionCompleted(transaction: Transaction) {
            callback(NetworkCallbackState.CompletionSuccess(transaction))
        }

        override fun transactionFailed(transaction: Transaction, paymentError: PaymentError) {
            // Only the SDK error message is kept; the failed Transaction and the other
            // PaymentError details are dropped.
            val error = EvretroError(
                message = paymentError.errorMessage
            )
            callback(NetworkCallbackState.CompletionFailure(error))
        }

        override fun paymentConfigRequestSucceeded(checkoutInfo: CheckoutInfo) {
            callback(NetworkCallbackState.CompletionSuccess(checkoutInfo))
        }

        override fun paymentConfigRequestFailed(paymentError: PaymentError) {
            val error = EvretroError(
                message = paymentError.errorMessage
            )
            callback(NetworkCallbackState.CompletionFailure(error))
        }
    }
}
