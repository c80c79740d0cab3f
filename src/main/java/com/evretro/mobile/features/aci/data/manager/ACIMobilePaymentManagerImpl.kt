/*
 * Wraps an OppPaymentProvider so that submitting, registering and checkout-info calls report a
 * PaymentException through the caller's listener instead of throwing it. Submit and register both
 * go through executeTransaction, which sets the shopper result URL, builds a Transaction and
 * passes it to the matching provider method. A checkout-info failure goes to
 * paymentConfigRequestFailed instead.
 */
package com.evretro.mobile.features.aci.data.manager

import com.oppwa.mobile.connect.exception.PaymentException
import com.oppwa.mobile.connect.payment.PaymentParams
import com.oppwa.mobile.connect.provider.ITransactionListener
import com.oppwa.mobile.connect.provider.OppPaymentProvider
import com.oppwa.mobile.connect.provider.Transaction
import com.evretro.mobile.features.aci.domain.manager.ACIMobilePaymentManager

class ACIMobilePaymentManagerImpl (
    private val paymentProvider: OppPaymentProvider,
    private val shopperResultUrl: String
): ACIMobilePaymentManager {

    @Throws(PaymentException::class)
    override fun submitPaymentTransaction(paymentParams: PaymentParams, transactionListener: ITransactionListener) {
        executeTransaction(paymentParams, transactionListener, paymentProvider::submitTransaction)
    }

    @Throws(PaymentException::class)
    override fun registerTransaction(paymentParams: PaymentParams, transactionListener: ITransactionListener) {
        executeTransaction(paymentParams, transactionListener, paymentProvider::registerTransaction)
    }

    override fun requestCheckoutInfo(checkoutId: String, listener: ITransactionListener) {
        try {
            paymentProvider.requestCheckoutInfo(checkoutId, listener)
        } catch (e: PaymentException) {
            listener.paymentConfigRequestFailed(e.error)
        }
    }

    @Throws(PaymentException::class)
    private fun executeTransaction(
        paymentParams: PaymentParams,
        transactionListener: ITransactionListener,
        transactionFunction: (Transaction, ITransactionListener) -> Unit
    ) {
        // This changes the caller's params object and overwrites any URL it already held, so every
        // transaction uses the URL given at construction.
        paymentParams.shopperResultUrl = shopperResultUrl

        // This is built outside the try, so a PaymentException thrown here reaches the caller
        // rather than transactionFailed.
        val transaction = Transaction(paymentParams)

        try {
            transactionFunction(transaction, transactionListener)

        } catch (e: PaymentException) {
            transactionListener.transactionFailed(transaction, e.error)
        }
    }
}
