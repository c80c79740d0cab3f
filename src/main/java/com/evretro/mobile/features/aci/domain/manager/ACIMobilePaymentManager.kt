/*
 * Wraps the payment SDK's transaction calls behind an interface, so use cases depend on it rather
 * than on OppPaymentProvider directly. None of the three methods returns a result; outcomes arrive
 * later through the ITransactionListener passed in. The two transaction methods can also throw
 * PaymentException synchronously when a transaction cannot start, so callers must handle both that
 * throw and the listener callbacks.
 */
package com.evretro.mobile.features.aci.domain.manager

import com.oppwa.mobile.connect.exception.PaymentException
import com.oppwa.mobile.connect.payment.PaymentParams
import com.oppwa.mobile.connect.provider.ITransactionListener

/**
 * Bound in ACIMobilePaymentModule to ACIMobilePaymentManagerImpl, which is built with an
 * OppPaymentProvider and the shopper result URL.
 */
interface ACIMobilePaymentManager {

    /**
     * Initiates an immediate payment transaction
     *
     * @param paymentParams Different sets of parameters depending on a payment brand type
     * @param transactionListener Listener to receive results of a transaction
     * @throws PaymentException Exception thrown if a transaction cannot be started
     */
    @Throws(PaymentException::class)
    fun submitPaymentTransaction(
        paymentParams: PaymentParams,
        transactionListener: ITransactionListener
    )

    /**
     * Initiates a registration transaction
     *
     * @param paymentParams Different sets of parameters depending on a payment brand type
     * @param transactionListener Listener to receive results of a transaction
     * @throws PaymentException Exception thrown if a transaction cannot be started
     */
    @Throws(PaymentException::class)
    fun registerTransaction(
        paymentParams: PaymentParams,
        transactionListener: ITransactionListener
    )

    /**
     * Returns the details of a transaction
     *
     * @param checkoutId Unique checkout transaction ID
     * @param listener Listener to receive results of a request
     */
    fun requestCheckoutInfo(
        checkoutId: String,
        listener: ITransactionListener
    )
}
