/*
 * Runs the delivery address flow for the screens that observe it: each public method calls one
 * injected use case and turns its callback result into a ViewState on a private MutableLiveData.
 * Observers see each one only through a read-only LiveData. Every DeliveryCallbackState result
 * goes through handleState to become success or failure. The delivery-availability check is the
 * exception: it maps its own callback type, so observers receive the callback state itself. The
 * class also keeps the chosen address and the selected saved address for later calls, so
 * removeSavedAddress depends on selectedDeliveryAddress being set beforehand.
 */
package com.evretro.mobile.features.pickupdelivery.presentation.delivery.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.libraries.places.api.model.Place
import com.evretro.mobile.core.util.viewstate.ViewState
import com.evretro.mobile.core.util.viewstate.postFailure
import com.evretro.mobile.core.util.viewstate.postLoading
import com.evretro.mobile.core.util.viewstate.postSuccess
import com.evretro.mobile.features.pickupdelivery.domain.model.DeliveryAvailableStatusCallbackState
import com.evretro.mobile.features.pickupdelivery.domain.model.DeliveryCallbackState
import com.evretro.mobile.features.pickupdelivery.domain.usecase.DeliveryAvailableStatusUseCase
import com.evretro.mobile.features.pickupdelivery.domain.usecase.RemoveSavedAddressUseCase
import com.evretro.mobile.features.pickupdelivery.domain.usecase.RetrieveDeliveryAddressFromPlaceUseCase
import com.evretro.mobile.features.pickupdelivery.domain.usecase.SaveDeliveryAddressUseCase
import com.evretro.mobile.features.pickupdelivery.domain.usecase.SavedDeliveryAddressUseCase
import com.evretro.mobile.features.pickupdelivery.domain.usecase.EvretroLocationBySiteIdUseCase
import com.evretro.mobile.model.location.DeliveryAddress
import com.evretro.mobile.model.location.DeliveryEstimate
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.viewmodel.extensions.asLiveData
import javax.inject.Inject

class DeliveryFlowViewModel @Inject constructor(
    private val retrieveDeliveryAddressFromPlaceUseCase: RetrieveDeliveryAddressFromPlaceUseCase,
    private val saveDeliveryAddressUseCase: SaveDeliveryAddressUseCase,
    private val savedDeliveryAddressUseCase: SavedDeliveryAddressUseCase,
    private val deliveryAvailableStatusUseCase: DeliveryAvailableStatusUseCase,
    private val evretroLocationBySiteIdUseCase: EvretroLocationBySiteIdUseCase,
    private val removeSavedAddressUseCase: RemoveSavedAddressUseCase
) : ViewModel() {

    /**
     * Each private/public pair below follows the same rule: only this class writes the mutable
     * holder, and screens observe the public view of it.
     */
    private val _retrieveDeliveryAddressFromPlaceViewStateLiveData: MutableLiveData<ViewState<DeliveryAddress>> =
        MutableLiveData()
    val retrieveDeliveryAddressFromPlaceViewStateLiveData: LiveData<ViewState<DeliveryAddress>> =
        _retrieveDeliveryAddressFromPlaceViewStateLiveData.asLiveData()

    private val _savedDeliveryAddressViewStateLiveData: MutableLiveData<ViewState<List<DeliveryAddress>>> =
        MutableLiveData()
    val savedDeliveryAddressViewStateLiveData: LiveData<ViewState<List<DeliveryAddress>>> =
        _savedDeliveryAddressViewStateLiveData.asLiveData()

    private val _saveDeliveryAddressViewStateLiveData: MutableLiveData<ViewState<DeliveryAddress>> =
        MutableLiveData()
    val saveDeliveryAddressViewStateLiveData: LiveData<ViewState<DeliveryAddress>> =
        _saveDeliveryAddressViewStateLiveData.asLiveData()

    private val _deliveryAvailableStatusViewStateLiveData: MutableLiveData<ViewState<DeliveryAvailableStatusCallbackState>> =
        MutableLiveData()
    val deliveryAvailableStatusViewStateLiveData: LiveData<ViewState<DeliveryAvailableStatusCallbackState>> =
        _deliveryAvailableStatusViewStateLiveData.asLiveData()

    private val _evretroLocationBySiteIdViewStateLiveData: MutableLiveData<ViewState<EvretroLocation>> =
        MutableLiveData()

    private val _removeSavedAddressViewStateLiveData: MutableLiveData<ViewState<ArrayList<DeliveryAddress>>> =
        MutableLiveData()
    val removeSavedAddressViewStateLiveData = _removeSavedAddressViewStateLiveData.asLiveData()

    val evretroLocationBySiteIdViewStateLiveData: LiveData<ViewState<EvretroLocation>> =
        _evretroLocationBySiteIdViewStateLiveData.asLiveData()

    /**
     * Set by getDeliveryAvailableStatus before its check starts, so the address that was checked
     * stays readable even if the check fails.
     */
    var deliveryAddress: DeliveryAddress? = null
    var deliveryEstimate: DeliveryEstimate? = null
    /**
     * removeSavedAddress acts on this value and does nothing while it is null.
     */
    var selectedDeliveryAddress: DeliveryAddress? = null

    /**
     * Reads the data of the most recent saved-address state and is null until
     * loadSavedDeliveryAddress has posted one.
     */
    val deliveryAddressList
        get() = _savedDeliveryAddressViewStateLiveData.value?.data

    fun retrieveDeliveryAddressFromPlace(place: Place?) {
        // A null place returns before any loading state is posted, so observers see no change at
        // all.
        if (place == null) return
        _retrieveDeliveryAddressFromPlaceViewStateLiveData.postLoading()

        retrieveDeliveryAddressFromPlaceUseCase(place) {
            // Assigning value, rather than posting it, requires the use case to invoke this
            // callback on the main thread.
            _retrieveDeliveryAddressFromPlaceViewStateLiveData.value = it.handleState()
        }
    }

    fun loadSavedDeliveryAddress() {
        // No loading state is posted here, so observers only see the finished success or failure.
        savedDeliveryAddressUseCase {
            _savedDeliveryAddressViewStateLiveData.value = it.handleState()
        }
    }

    fun saveDeliveryAddress(deliveryAddress: DeliveryAddress) {
        saveDeliveryAddressUseCase(deliveryAddress) {
            _saveDeliveryAddressViewStateLiveData.value = it.handleState()
        }
    }

    fun getDeliveryAvailableStatus(deliveryAddress: DeliveryAddress) {
        this.deliveryAddress = deliveryAddress
        _deliveryAvailableStatusViewStateLiveData.postLoading()
        deliveryAvailableStatusUseCase(deliveryAddress) {
            // Only CompletionFailure becomes a failure. Every other variant is passed whole as the
            // success data, so observers must check its type to tell the outcomes apart.
            when (it) {
                is DeliveryAvailableStatusCallbackState.CompletionFailure -> {
                    _deliveryAvailableStatusViewStateLiveData.postFailure(it.error)
                }
                else -> {
                    _deliveryAvailableStatusViewStateLiveData.postSuccess(it)
                }
            }
        }
    }

    /**
     * siteId is passed straight to the use case and is not checked here.
     */
    fun loadEvretroLocationBySiteIdUseCase(siteId: String) {
        _evretroLocationBySiteIdViewStateLiveData.postLoading()
        evretroLocationBySiteIdUseCase(siteId) {
            _evretroLocationBySiteIdViewStateLiveData.value = it.handleState()
        }
    }

    fun removeSavedAddress() {
        // Removes the address the user last selected. The updated list comes back on
        // removeSavedAddressViewStateLiveData, not on the saved-address holder.
        selectedDeliveryAddress?.let { address ->
            removeSavedAddressUseCase(address) {
                _removeSavedAddressViewStateLiveData.value = it.handleState()
            }
        }
    }

    /**
     * Converts a use case result into a ViewState. Because this when is an expression with no else
     * branch, it must be exhaustive, so CompletionFailure and CompletionSuccess cover every case
     * of DeliveryCallbackState.
     */
    private fun <T> DeliveryCallbackState<T>.handleState(): ViewState<T> {
        return when (this) {
            is DeliveryCallbackState.CompletionFailure -> {
                ViewState.failure(error)
            }
            is DeliveryCallbackState.CompletionSuccess -> {
                ViewState.success(data)
            }
        }
    }
}
