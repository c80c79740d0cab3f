/*
 * Backs the onboarding screens by turning calls into local storage, the order and bag cores and
 * the social-profile use case into observable state. Each operation writes into a private mutable
 * holder that is exposed read-only. The latest-order lookup, the postal-code check and bag
 * restoring all follow a loading-then-result pattern or a single Boolean decision. Whether the
 * user needs a postal code comes from the stored current user alone: only non-Canadian users with
 * a blank postal code need one. Social login data is fetched in the view model's coroutine scope.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.core.CoreBaseResponselessListener
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.core.order.order.OrderCore
import com.evretro.mobile.core.util.viewstate.ViewState
import com.evretro.mobile.core.util.viewstate.postFailure
import com.evretro.mobile.core.util.viewstate.postLoading
import com.evretro.mobile.core.util.viewstate.postSuccess
import com.evretro.mobile.features.onboading.domain.model.SocialMedia
import com.evretro.mobile.features.onboading.domain.usecase.UserSocialProfileUseCase
import com.evretro.mobile.model.customer.UserProfile
import com.evretro.mobile.network.model.EvretroError
import com.evretro.mobile.persistence.repository.LocalStorageRepository
import com.evretro.mobile.presentation.model.RecentOrder
import com.evretro.mobile.presentation.model.bag.Order
import com.evretro.mobile.presentation.util.SingleLiveDataEvent
import com.evretro.mobile.presentation.viewmodel.extensions.asLiveData

import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.launch

class OnboardingViewModel @Inject constructor(
    private val localStorageRepository: LocalStorageRepository,
    private val orderCore: OrderCore,
    private val shoppingBagCore: ShoppingBagCore,
    private val userSocialProfileUseCase: UserSocialProfileUseCase) : ViewModel() {

    /**
     * Holds loading, then the latest order when one exists; when no order comes back it stays on
     * loading and the navigation flag below decides instead.
     */
    private val _orderStatus = MutableLiveData<ViewState<RecentOrder>>()
    val orderStatus: LiveData<ViewState<RecentOrder>> = _orderStatus.asLiveData()

    private val _shouldGoToChangeLocationActivity = SingleLiveDataEvent<Boolean>()
    val shouldGoToChangeLocationActivity: LiveData<Boolean> = _shouldGoToChangeLocationActivity.asLiveData()

    private val _bagOrder = MutableLiveData<ViewState<Order>>()
    val bagOrder: LiveData<ViewState<Order>> = _bagOrder.asLiveData()

    private val _isUserNecessaryFillPostalCode = SingleLiveDataEvent<Boolean>()
    val isUserNecessaryFillPostalCode: LiveData<Boolean> = _isUserNecessaryFillPostalCode.asLiveData()

    /**
     * These two are internal rather than private, so code in the same module can also set them
     * directly.
     */
    internal val _userProfileData = MutableLiveData<ViewState<UserProfile>>()
    val userProfileData: LiveData<ViewState<UserProfile>> = _userProfileData.asLiveData()

    internal val _errorProfileData = MutableLiveData<Int>()
    val errorProfileData: LiveData<Int> = _errorProfileData.asLiveData()

    fun saveBooleanInStorage(key: String, value: Boolean) {
        localStorageRepository.addBooleanToSharedPreferences(key, value)
    }

    fun getLatestOrderStatus() {
        _orderStatus.postLoading()
        orderCore.getLatestOrder(object : CoreBaseResponseListener<RecentOrder> {
            override fun onCompletionSuccess(response: RecentOrder?) {
                // A null order is not an error. It falls through to the postal-code decision,
                // which sets the change-location flag.
                response?.let { _orderStatus.postSuccess(response) } ?: checkCurrentUserToStartOrderFulfillmentService()
            }

            override fun onCompletionFailure(failureMessage: String?) {
                // A failed lookup always emits false here, whatever the user's postal state.
                _shouldGoToChangeLocationActivity.value =
                    false
            }

        })
    }

    private fun checkCurrentUserToStartOrderFulfillmentService() {
        _shouldGoToChangeLocationActivity.value =
            isNecessaryFillPostal()
    }

    fun checkIfUserIsNecessaryFillPostalCode() {
        _isUserNecessaryFillPostalCode.value =
            isNecessaryFillPostal()
    }

    private fun isCAUser(): Boolean =
        localStorageRepository.retrieveCurrentUser()?.let { return it.country == Locale.CANADA.country } ?: false

    private fun isNecessaryFillPostal(): Boolean =
        isCAUser().not() && localStorageRepository.retrieveCurrentUser()?.postal.orEmpty().isBlank()

    /**
     * On success this publishes the caller's finalOrder, not anything returned by the core.
     */
    fun updateBagFromOrder(order: RecentOrder, finalOrder: Order) {
        _bagOrder.postLoading()
        shoppingBagCore.updateBagFromOrder(order, object : CoreBaseResponselessListener {
            override fun onCompletionSuccess() {
                _bagOrder.postSuccess(finalOrder)
            }

            override fun onCompletionFailure(failureMessage: String) {
                // The failure text is wrapped in a EvretroError so observers get the same error
                // type as other ViewState failures.
                _bagOrder.postFailure(EvretroError(message = failureMessage))
            }
        })
    }

    fun getUserSocialProfile(loginType:Int, accessToken: String){
        viewModelScope.launch {
            _userProfileData.postLoading()
            val social = SocialMedia(accessToken,loginType)
            val apiResult = userSocialProfileUseCase(social)

            apiResult.onSuccess { profile ->
                profile.loginType = loginType
                profile.token = accessToken
                _userProfileData.postSuccess(profile)
            }.onFailure {
                // On failure it reports which login type failed instead of an error object, and
                // userProfileData stays in its loading state.
                _errorProfileData.value = loginType
            }
        }
    }

    fun cancelLocalOrder(finalOrder: Order){
        orderCore.cancelLocalOrder(finalOrder)
    }
}
