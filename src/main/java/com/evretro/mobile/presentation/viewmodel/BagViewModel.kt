/*
 * Supports the payment step of the bag screen. It requests an ACI checkout ID for an order and
 * publishes it, paired with the chosen payment type, through a one-shot event stream. It later
 * reads that ID back when it fetches payment methods. Call getCheckoutId before
 * getPaymentMethodByFlag, because the second reads the ID from the stream's current value and
 * sends an empty ID if no success has been published. A feature flag decides how payment methods
 * are fetched and whether a saved card alone counts as card information.
 */
package com.evretro.mobile.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evretro.mobile.core.customer.payment.PaymentCore
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.core.util.viewstate.ViewState
import com.evretro.mobile.core.util.viewstate.postFailure
import com.evretro.mobile.core.util.viewstate.postLoading
import com.evretro.mobile.core.util.viewstate.postSuccess
import com.evretro.mobile.features.aci.domain.model.CheckoutId
import com.evretro.mobile.features.aci.domain.usecase.ACIMobilePaymentCheckoutIDUseCase
import com.evretro.mobile.features.aci.domain.usecase.ACIMobilePaymentFlagProviderUseCase
import com.evretro.mobile.features.aci.presentation.model.ACIMobilePaymentType
import com.evretro.mobile.model.customer.User
import com.evretro.mobile.presentation.domain.usecase.GetPaymentMethodUseCase
import com.evretro.mobile.presentation.model.SavedCard
import com.evretro.mobile.presentation.model.bag.Order
import com.evretro.mobile.presentation.model.ordermode.OrderMode
import com.evretro.mobile.presentation.util.SingleLiveDataEvent
import com.evretro.mobile.presentation.viewmodel.extensions.asLiveData
import kotlinx.coroutines.launch
import javax.inject.Inject

class BagViewModel @Inject constructor(
    private val aciMobilePaymentCheckoutIDUseCase: ACIMobilePaymentCheckoutIDUseCase,
    private val getPaymentMethodUseCase: GetPaymentMethodUseCase,
    private val aciMobilePaymentFlagProviderUseCase: ACIMobilePaymentFlagProviderUseCase
) : ViewModel() {

    /**
     * The observer gets the payment type back with the ID, so it knows which payment flow the ID
     * belongs to.
     */
    private val _checkoutIdPaymentTypeMutable =
        SingleLiveDataEvent<ViewState<Pair<CheckoutId, ACIMobilePaymentType>>>()
    internal val checkoutIdPaymentTypeLiveData: LiveData<ViewState<Pair<CheckoutId, ACIMobilePaymentType>>> =
        _checkoutIdPaymentTypeMutable.asLiveData()

    internal fun getCheckoutId(orderId: Long, aciMobilePaymentType: ACIMobilePaymentType) {
        viewModelScope.launch {
            // Loading is posted before the use case runs, so observers can show progress while it
            // suspends.
            _checkoutIdPaymentTypeMutable.postLoading()
            aciMobilePaymentCheckoutIDUseCase(orderId.toString())
                .onSuccess {
                    _checkoutIdPaymentTypeMutable.postSuccess(Pair(it, aciMobilePaymentType))
                }
                .onFailure {
                    _checkoutIdPaymentTypeMutable.postFailure(it)
                }
        }
    }

    fun isACISecureEcommerceFeatureFlagActive() = aciMobilePaymentFlagProviderUseCase()

    fun getPaymentMethodByFlag(listener: PaymentCore.PaymentRetrievalResponseListener) {
        viewModelScope.launch {
            getPaymentMethodUseCase(
                getCurrentCheckoutId(),
                listener,
                isACISecureEcommerceFeatureFlagActive()
            )
        }
    }

    private fun getCurrentCheckoutId(): String {
        // This is empty when the current state holds no data, for example while loading, after a
        // failure or before any call.
        return checkoutIdPaymentTypeLiveData.value?.data?.first?.checkoutId ?: ""
    }

    fun isDeliveryOrderMode(shoppingBagCore: ShoppingBagCore?): Boolean {
        // Order mode id 3 is delivery
        return shoppingBagCore?.orderMode?.id == OrderMode.DELIVERY_ID
    }

    fun hasCreditCardInfoByFlag(user: User?, order: Order, savedCard: SavedCard?) : Boolean {
        return when {
            user == null -> false
            // With the flag on, any saved card counts. Otherwise the user's stored card type must
            // match the order's method name, ignoring case (VISA matches visa), and the stored
            // number must also equal the card's last four digits.
            savedCard != null && isACISecureEcommerceFeatureFlagActive() -> true
            else -> user.storedCreditCardType.equals(order.savedCardData?.methodName, true) &&
                    user.storedCreditCardNumber == order.savedCardData?.lastFourDigits
        }
    }
}
