/*
 * Fetches a checkout ID for a chosen payment type and publishes its progress as ViewState through
 * one event holder, and also exposes a feature flag check. The screen calls getCheckoutId, then
 * observes checkoutIdPaymentTypeLiveData for a loading state followed by either success or
 * failure.
 */
package com.evretro.mobile.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evretro.mobile.core.util.viewstate.ViewState
import com.evretro.mobile.core.util.viewstate.postFailure
import com.evretro.mobile.core.util.viewstate.postLoading
import com.evretro.mobile.core.util.viewstate.postSuccess
import com.evretro.mobile.features.aci.domain.model.CheckoutId
import com.evretro.mobile.features.aci.domain.usecase.ACIMobilePaymentCheckoutIDUseCase
import com.evretro.mobile.features.aci.domain.usecase.ACIMobilePaymentFlagProviderUseCase
import com.evretro.mobile.features.aci.presentation.model.ACIMobilePaymentType
import com.evretro.mobile.presentation.util.SingleLiveDataEvent
import com.evretro.mobile.presentation.viewmodel.extensions.asLiveData
import javax.inject.Inject
import kotlinx.coroutines.launch

class DigitalAccountViewModel @Inject constructor(
    private val aciMobilePaymentCheckoutIDUseCase: ACIMobilePaymentCheckoutIDUseCase,
    private val aciMobilePaymentFlagProviderUseCase: ACIMobilePaymentFlagProviderUseCase
) : ViewModel() {

    /**
     * Success carries the requested payment type along with the ID, so observers know which type
     * the ID belongs to.
     */
    private val _checkoutIdPaymentTypeMutable = SingleLiveDataEvent<ViewState<Pair<CheckoutId, ACIMobilePaymentType>>>()

    val checkoutIdPaymentTypeLiveData = _checkoutIdPaymentTypeMutable.asLiveData()

    fun isACISecureEcommerceFeatureFlagActive(): Boolean = aciMobilePaymentFlagProviderUseCase.invoke()

    fun getCheckoutId(aciMobilePaymentType: ACIMobilePaymentType) {
        // Runs in viewModelScope, so the request is cancelled when this ViewModel is cleared.
        viewModelScope.launch {
            // Loading is posted before the suspend call, so observers see it ahead of the result.
            _checkoutIdPaymentTypeMutable.postLoading()
            aciMobilePaymentCheckoutIDUseCase.invoke("")
                .onSuccess {
                    _checkoutIdPaymentTypeMutable.postSuccess(Pair(it, aciMobilePaymentType))
                }
                .onFailure { exception ->
                    _checkoutIdPaymentTypeMutable.postFailure(exception)
                }
        }
    }
}
