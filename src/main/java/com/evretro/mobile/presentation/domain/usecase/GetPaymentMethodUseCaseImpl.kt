/*
 * Fetches the payment method: through the legacy repository call when the flag is off, and through
 * the ACI call keyed by checkoutId when it is on. On ACI success the result becomes a SavedCard,
 * is written onto the stored current user and is then passed to the listener. On ACI failure the
 * listener receives the error message. On the legacy path the listener is handed to the
 * repository, and nothing here reports to it.
 */
package com.evretro.mobile.presentation.domain.usecase

import com.evretro.mobile.core.customer.payment.PaymentCore
import com.evretro.mobile.features.aci.domain.repository.PaymentMethodRepository
import com.evretro.mobile.persistence.repository.LocalStorageRepository
import com.evretro.mobile.presentation.model.SavedCard

class GetPaymentMethodUseCaseImpl(
    private val repository: PaymentMethodRepository,
    private val localStorageRepository: LocalStorageRepository
) : GetPaymentMethodUseCase {

    override suspend fun invoke(
        checkoutId: String,
        listener: PaymentCore.PaymentRetrievalResponseListener,
        isACISecureEcommerceFeatureFlagActive: Boolean
    ) {
        if (!isACISecureEcommerceFeatureFlagActive) {
            repository.getLegacyPaymentMethod(listener)
        } else {
            repository.getAciPaymentMethod(checkoutId, listener)
                .onSuccess {
                    val savedCard = SavedCard().apply {
                        lastFourDigits = it.last4digits
                        methodName = it.paymentBrand
                    }
                    // The card details are written to the user before the listener is notified.
                    updateCurrentUserCreditCardInfo(savedCard)
                    listener.onCompletionSuccess(savedCard)
                }
                .onFailure {
                    // The message may be null if the error carries none.
                    listener.onCompletionFailure(it.message)
                }
        }
    }

    /**
     * Copies the brand and last four digits onto the stored current user. If no user is stored,
     * the safe calls make this do nothing.
     */
    fun updateCurrentUserCreditCardInfo(savedCard: SavedCard) {
        val currentUser = localStorageRepository.retrieveCurrentUser()
        currentUser?.storedCreditCardType = savedCard.methodName
        currentUser?.storedCreditCardNumber = savedCard.lastFourDigits
    }
}
